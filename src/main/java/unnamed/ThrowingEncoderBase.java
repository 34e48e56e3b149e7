package unnamed;

public final class ThrowingEncoderBase implements FieldHandler {
    public static final ThrowingEncoderBase INSTANCE = new ThrowingEncoderBase();

    @Override
    public void encode(Object obj, Object obj2) {
        throw Diagnostics2.unsupported(obj);
    }

    static {
        Class<MessageType> messageTypeClass = MessageType.class;
        Diagnostics2.register(Diagnostics2.field(messageTypeClass, new ClassMapper(1)));
    }
}
