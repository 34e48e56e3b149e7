/*
 * Encoder whose encode always throws FormatUtils.unsupported; its static block registers a field
 * description nested four deep, tags 2 to 4 wrapped around ClassMapper(1).
 */
package unnamed;

public final class ThrowingEncoder implements FieldHandler {
    public static final ThrowingEncoder INSTANCE = new ThrowingEncoder();

    @Override
    public void encode(Object obj, Object obj2) {
        throw FormatUtils.unsupported(obj);
    }

    static {
        FormatUtils.register(FormatUtils.field(MessageType.class, FormatUtils.tag(FormatUtils.field(MessageType.class, FormatUtils.tag(FormatUtils.field(MessageType.class, FormatUtils.tag(FormatUtils.field(MessageType.class, new ClassMapper(1)), 2)), 3)), 4)));
    }
}
