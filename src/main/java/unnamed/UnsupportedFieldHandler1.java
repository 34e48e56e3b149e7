/*
 * Field handler whose handle call always throws the exception FieldReporter builds for the first
 * argument. Loading the class registers a mapper chain for MessageType with FieldReporter.
 */
package unnamed;

public final class UnsupportedFieldHandler1 implements FieldHandler {
    public static final UnsupportedFieldHandler1 INSTANCE = new UnsupportedFieldHandler1();

    @Override
    public final void handle(Object obj, Object other) {
        // Never returns; the second argument is ignored.
        throw FieldReporter.exceptionFor(obj);
    }

    static {
        Class<MessageType> cls = MessageType.class;
        // ClassMapper(1) is wrapped by typed, then indexed at 2, typed, indexed at 3 and typed
        // once more; runs once, at class initialization.
        FieldReporter.register(FieldReporter.typed(cls, FieldReporter.indexed(FieldReporter.typed(cls, FieldReporter.indexed(FieldReporter.typed(cls, new ClassMapper(1)), 2)), 3)));
    }
}
