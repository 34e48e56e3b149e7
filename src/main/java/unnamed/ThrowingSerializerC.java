package unnamed;

public final class ThrowingSerializerC implements FieldHandler {

	public static final ThrowingSerializerC INSTANCE = new ThrowingSerializerC();

	@Override
	public void handle(Object source, Object target) {
		throw Diagnostics2.unsupported(source);
	}

	static {
		// Registers a two-level MessageType chain, links 1 and 2. handle always throws.
		Diagnostics2.register(Diagnostics2.typedField(MessageType.class, Diagnostics2.typedLink(Diagnostics2.typedField(MessageType.class, new ClassMapper(1)), 2)));
	}
}
