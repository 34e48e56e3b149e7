package unnamed;

public final class ThrowingSerializerD implements FieldHandler {

	public static final ThrowingSerializerD INSTANCE = new ThrowingSerializerD();

	@Override
	public void handle(Object source, Object target) {
		throw Diagnostics2.unsupported(source);
	}

	static {
		// Registers a four-level MessageType chain, links 1 to 4. handle always throws.
		Diagnostics2.register(Diagnostics2.typedField(MessageType.class, Diagnostics2.typedLink(Diagnostics2.typedField(MessageType.class, Diagnostics2.typedLink(Diagnostics2.typedField(MessageType.class, Diagnostics2.typedLink(Diagnostics2.typedField(MessageType.class, new ClassMapper(1)), 2)), 3)), 4)));
	}
}
