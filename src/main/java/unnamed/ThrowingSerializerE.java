package unnamed;

public final class ThrowingSerializerE implements FieldHandler {

	public static final ThrowingSerializerE INSTANCE = new ThrowingSerializerE();

	@Override
	public void handle(Object source, Object target) {
		throw Diagnostics2.unsupported(source);
	}

	static {
		// Registers a two-level MessageType chain, links 1 and 2. handle always throws.
		Diagnostics2.register(Diagnostics2.typedField(MessageType.class, Diagnostics2.typedLink(Diagnostics2.typedField(MessageType.class, new ClassMapper(1)), 2)));
	}
}
