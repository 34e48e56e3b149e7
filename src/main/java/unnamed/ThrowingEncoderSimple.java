/*
 * Encoder whose encode always throws FormatUtils.unsupported; loading the class registers two
 * nested MessageType fields, tag 2 wrapping ClassMapper(1).
 */
package unnamed;

public final class ThrowingEncoderSimple implements FieldHandler {
    public static final ThrowingEncoderSimple INSTANCE = new ThrowingEncoderSimple();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        FormatUtils.register(FormatUtils.field(MessageType.class, FormatUtils.tag(FormatUtils.field(MessageType.class, new ClassMapper(1)), 2)));
    }
}
