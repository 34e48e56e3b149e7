/*
 * Singleton handler whose handle always throws the exception FieldHandlers.unsupported builds;
 * class initialization registers a descriptor of MessageType nested seven levels deep.
 */
package unnamed;

public final class UnsupportedMemberHandler implements FieldHandler {
    public static final UnsupportedMemberHandler INSTANCE = new UnsupportedMemberHandler();

    @Override
    public final void handle(Object obj, Object value) {
        throw FieldHandlers.unsupported(obj);
    }

    static {
        // Built from the inside out: MessageTypeDescriptor(1) is wrapped by describeNested, then
        // each withDepth, from 2 up to 7, wraps the next describeNested level.
        FieldHandlers.register(FieldHandlers.describeNested(MessageType.class,
                FieldHandlers.withDepth(FieldHandlers.describeNested(MessageType.class,
                FieldHandlers.withDepth(FieldHandlers.describeNested(MessageType.class,
                FieldHandlers.withDepth(FieldHandlers.describeNested(MessageType.class,
                FieldHandlers.withDepth(FieldHandlers.describeNested(MessageType.class,
                FieldHandlers.withDepth(FieldHandlers.describeNested(MessageType.class,
                FieldHandlers.withDepth(FieldHandlers.describeNested(MessageType.class, new MessageTypeDescriptor(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }
}
