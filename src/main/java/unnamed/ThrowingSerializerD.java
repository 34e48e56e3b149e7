/*
 * Rejects every value by throwing FormatUtils.unsupported(source) and never uses target; class
 * initialization registers a four-level MessageType chain whose innermost element is
 * ClassMapper(1).
 */
package unnamed;

public final class ThrowingSerializerD implements FieldHandler {

	public static final ThrowingSerializerD INSTANCE = new ThrowingSerializerD();

	@Override
	public void handle(Object source, Object target) {
		throw FormatUtils.unsupported(source);
	}

	static {
		FormatUtils.register(FormatUtils.typedField(MessageType.class, FormatUtils.typedLink(FormatUtils.typedField(MessageType.class, FormatUtils.typedLink(FormatUtils.typedField(MessageType.class, FormatUtils.typedLink(FormatUtils.typedField(MessageType.class, new ClassMapper(1)), 2)), 3)), 4)));
	}
}
