/*
 * A field handler that rejects every value, and registers a nested descriptor chain with
 * FormatUtils when the class loads.
 */
package unnamed;

/**
 * Every use of handle throws whatever FormatUtils.unsupported builds from the source. The target
 * is never touched.
 */
public final class ThrowingSerializerA implements FieldHandler {

	public static final ThrowingSerializerA INSTANCE = new ThrowingSerializerA();

	@Override
	public void handle(Object source, Object target) {
		throw FormatUtils.unsupported(source);
	}

	static {
		// Runs once, at class initialization. The chain nests eight FieldOption fields, linked
		// with the numbers 2 through 8 around an innermost ChainLink(1).
		FormatUtils.register(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, FormatUtils.link(FormatUtils.field(FieldOption.class, new ChainLink(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)));
	}
}
