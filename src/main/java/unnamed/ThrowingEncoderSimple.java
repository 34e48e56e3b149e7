package unnamed;

public final class ThrowingEncoderSimple implements FieldHandler {
    public static final ThrowingEncoderSimple INSTANCE = new ThrowingEncoderSimple();

    @Override
    public void encode(Object obj, Object obj2) {
        throw Diagnostics2.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        Class<MessageType> messageTypeClass2 = MessageType.class;
        Diagnostics2.register(Diagnostics2.field(messageTypeClass, Diagnostics2.tag(Diagnostics2.field(messageTypeClass2, new ClassMapper(1)), 2)));
    }
}
