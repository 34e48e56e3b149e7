package unnamed;

public final class ThrowingEncoderNested implements FieldHandler {
    public static final ThrowingEncoderNested INSTANCE = new ThrowingEncoderNested();

    @Override
    public void encode(Object obj, Object obj2) {
        throw Diagnostics2.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        Class<MessageType> messageTypeClass2 = MessageType.class;
        Class<MessageType> messageTypeClass3 = MessageType.class;
        Diagnostics2.register(Diagnostics2.field(messageTypeClass, Diagnostics2.tag(Diagnostics2.field(messageTypeClass2, Diagnostics2.tag(Diagnostics2.field(messageTypeClass3, new ClassMapper(1)), 2)), 3)));
    }
}
