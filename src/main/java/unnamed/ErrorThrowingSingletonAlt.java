/*
 * Singleton field handler whose invoke always throws the error that FormatUtils.createError builds
 * from the value. Loading the class also registers a chain: ChainLink(1) bound to FieldOption,
 * annotated with 2 and then 3, with a bind after each step.
 */
package unnamed;

public final class ErrorThrowingSingletonAlt implements FieldHandler {
	public static final ErrorThrowingSingletonAlt INSTANCE;

	static {
		Class<FieldOption> optionClass = FieldOption.class;
		ErrorThrowingSingletonAlt errorThrowingSingletonAlt = new ErrorThrowingSingletonAlt();
		INSTANCE = errorThrowingSingletonAlt;
		FormatUtils.register(FormatUtils.bind(optionClass, FormatUtils.annotate(FormatUtils.bind(optionClass, FormatUtils.annotate(FormatUtils.bind(optionClass, new ChainLink(1)), 2)), 3)));
	}

	@Override
	public final void invoke(Object value, Object target) {
		throw FormatUtils.createError(value);
	}
}
