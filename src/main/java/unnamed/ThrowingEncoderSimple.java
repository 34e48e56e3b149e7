package unnamed;

public final class ThrowingEncoderSimple implements FieldHandler {
    public static final ThrowingEncoderSimple INSTANCE = new ThrowingEncoderSimple();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        Class<MessageType> messageTypeClass2 = MessageType.class;
        FormatUtils.register(FormatUtils.field(messageTypeClass, FormatUtils.tag(FormatUtils.field(messageTypeClass2, new ClassMapper(1)), 2)));
    }
}
