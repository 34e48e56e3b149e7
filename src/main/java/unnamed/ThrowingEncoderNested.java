package unnamed;

public final class ThrowingEncoderNested implements FieldHandler {
    public static final ThrowingEncoderNested INSTANCE = new ThrowingEncoderNested();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        Class<MessageType> messageTypeClass2 = MessageType.class;
        Class<MessageType> messageTypeClass3 = MessageType.class;
        FormatUtils.register(FormatUtils.field(messageTypeClass, FormatUtils.tag(FormatUtils.field(messageTypeClass2, FormatUtils.tag(FormatUtils.field(messageTypeClass3, new ClassMapper(1)), 2)), 3)));
    }
}
