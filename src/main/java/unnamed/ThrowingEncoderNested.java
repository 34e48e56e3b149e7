/*
 * Encoder whose encode always throws FormatUtils.unsupported; loading the class registers
 * MessageType fields nested three deep, with tags 2 and 3 around ClassMapper(1).
 */
package unnamed;

public final class ThrowingEncoderNested implements FieldHandler {
    public static final ThrowingEncoderNested INSTANCE = new ThrowingEncoderNested();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        FormatUtils.register(FormatUtils.field(MessageType.class, FormatUtils.tag(FormatUtils.field(MessageType.class, FormatUtils.tag(FormatUtils.field(MessageType.class, new ClassMapper(1)), 2)), 3)));
    }
}
