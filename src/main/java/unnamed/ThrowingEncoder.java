package unnamed;

public final class ThrowingEncoder implements FieldHandler {
    public static final ThrowingEncoder INSTANCE = new ThrowingEncoder();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        Class<MessageType> messageTypeClass2 = MessageType.class;
        Class<MessageType> messageTypeClass3 = MessageType.class;
        Class<MessageType> messageTypeClass4 = MessageType.class;
        FormatUtils.register(FormatUtils.field(messageTypeClass, FormatUtils.tag(FormatUtils.field(messageTypeClass2, FormatUtils.tag(FormatUtils.field(messageTypeClass3, FormatUtils.tag(FormatUtils.field(messageTypeClass4, new ClassMapper(1)), 2)), 3)), 4)));
    }
}
