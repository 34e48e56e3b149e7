package unnamed;

/**
 * Every invoke throws; the static block registers the binding chain once at class load.
 */
public final class TypeErrorHandler implements FieldHandler {
	public static final TypeErrorHandler INSTANCE;

	static {
		Class<FieldOption> optionClass = FieldOption.class;
		TypeErrorHandler typeErrorHandler = new TypeErrorHandler();
		INSTANCE = typeErrorHandler;
		Diagnostics2.register(Diagnostics2.bind(optionClass, Diagnostics2.annotate(Diagnostics2.bind(optionClass, Diagnostics2.annotate(Diagnostics2.bind(optionClass, new ChainLink(1)), 2)), 3)));
	}

	@Override
	public final void invoke(Object value, Object target) {
		throw Diagnostics2.createError(value);
	}
}
