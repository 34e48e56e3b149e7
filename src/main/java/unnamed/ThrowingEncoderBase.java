/*
 * Encoder whose encode always throws FormatUtils.unsupported; loading the class registers one
 * MessageType field built on ClassMapper(1).
 */
package unnamed;

public final class ThrowingEncoderBase implements FieldHandler {
    public static final ThrowingEncoderBase INSTANCE = new ThrowingEncoderBase();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        FormatUtils.register(FormatUtils.field(MessageType.class, new ClassMapper(1)));
    }
}
