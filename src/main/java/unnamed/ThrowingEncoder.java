package unnamed;

public final class ThrowingEncoder implements FieldHandler {
    public static final ThrowingEncoder INSTANCE = new ThrowingEncoder();

    @Override
    public void encode(Object obj, Object obj2) {
        throw Diagnostics2.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        Class<MessageType> messageTypeClass2 = MessageType.class;
        Class<MessageType> messageTypeClass3 = MessageType.class;
        Class<MessageType> messageTypeClass4 = MessageType.class;
        Diagnostics2.register(Diagnostics2.field(messageTypeClass, Diagnostics2.tag(Diagnostics2.field(messageTypeClass2, Diagnostics2.tag(Diagnostics2.field(messageTypeClass3, Diagnostics2.tag(Diagnostics2.field(messageTypeClass4, new ClassMapper(1)), 2)), 3)), 4)));
    }
}
