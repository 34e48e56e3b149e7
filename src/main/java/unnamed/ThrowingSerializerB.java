/*
 * A field handler that throws FormatUtils.unsupported for any source; loading the class registers
 * a two-level FieldOption chain.
 */
package unnamed;

public final class ThrowingSerializerB implements FieldHandler {

	public static final ThrowingSerializerB INSTANCE = new ThrowingSerializerB();

	@Override
	public void handle(Object source, Object target) {
		throw FormatUtils.unsupported(source);
	}

	static {
		FormatUtils.register(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, new ChainLink(1)), 2)));
	}
}
