package unnamed;

public final class ThrowingEncoderBase implements FieldHandler {
    public static final ThrowingEncoderBase INSTANCE = new ThrowingEncoderBase();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        FormatUtils.register(FormatUtils.field(messageTypeClass, new ClassMapper(1)));
    }
}
