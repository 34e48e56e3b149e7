package unnamed;

public final class ThrowingSerializerB implements FieldHandler {

	public static final ThrowingSerializerB INSTANCE = new ThrowingSerializerB();

	@Override
	public void handle(Object source, Object target) {
		throw Diagnostics2.unsupported(source);
	}

	static {
		// Registers a two-level FieldOption chain, links 1 and 2. handle always throws.
		Diagnostics2.register(Diagnostics2.field(FieldOption.class, Diagnostics2.link(Diagnostics2.field(FieldOption.class, new ChainLink(1)), 2)));
	}
}
