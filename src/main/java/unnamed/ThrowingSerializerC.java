/*
 * Rejects every value through FormatUtils.unsupported; class initialization registers a two-level
 * MessageType chain built around ClassMapper(1).
 */
package unnamed;

public final class ThrowingSerializerC implements FieldHandler {

	public static final ThrowingSerializerC INSTANCE = new ThrowingSerializerC();

	@Override
	public void handle(Object source, Object target) {
		throw FormatUtils.unsupported(source);
	}

	static {
		FormatUtils.register(FormatUtils.typedField(MessageType.class, FormatUtils.typedLink(FormatUtils.typedField(MessageType.class, new ClassMapper(1)), 2)));
	}
}
