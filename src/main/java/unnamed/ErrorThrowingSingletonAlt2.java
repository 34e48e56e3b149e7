/*
 * Singleton field handler whose invoke always throws FormatUtils.createError for the value.
 * Loading the class registers ChainLink(1) bound to FieldOption, annotated with 2 only and bound
 * again.
 */
package unnamed;

public final class ErrorThrowingSingletonAlt2 implements FieldHandler {
	public static final ErrorThrowingSingletonAlt2 INSTANCE;

	static {
		Class<FieldOption> optionClass = FieldOption.class;
		ErrorThrowingSingletonAlt2 errorThrowingSingletonAlt2 = new ErrorThrowingSingletonAlt2();
		INSTANCE = errorThrowingSingletonAlt2;
		FormatUtils.register(FormatUtils.bind(optionClass, FormatUtils.annotate(FormatUtils.bind(optionClass, new ChainLink(1)), 2)));
	}

	@Override
	public final void invoke(Object value, Object target) {
		throw FormatUtils.createError(value);
	}
}
