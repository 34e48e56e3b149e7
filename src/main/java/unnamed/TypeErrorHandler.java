/*
 * Singleton field handler whose invoke always throws the FormatUtils.createError result for the
 * value. Class loading registers ChainLink(1) bound to FieldOption and annotated with 2 and then
 * 3, rebinding after each step.
 */
package unnamed;

public final class TypeErrorHandler implements FieldHandler {
	public static final TypeErrorHandler INSTANCE;

	static {
		Class<FieldOption> optionClass = FieldOption.class;
		TypeErrorHandler typeErrorHandler = new TypeErrorHandler();
		INSTANCE = typeErrorHandler;
		FormatUtils.register(FormatUtils.bind(optionClass, FormatUtils.annotate(FormatUtils.bind(optionClass, FormatUtils.annotate(FormatUtils.bind(optionClass, new ChainLink(1)), 2)), 3)));
	}

	@Override
	public final void invoke(Object value, Object target) {
		throw FormatUtils.createError(value);
	}
}
