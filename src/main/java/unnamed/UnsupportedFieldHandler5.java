/*
 * Field handler whose handle always throws the exception FieldReporter builds; loading the class
 * registers one mapper.
 */
package unnamed;

public final class UnsupportedFieldHandler5 implements FieldHandler {
    public static final UnsupportedFieldHandler5 INSTANCE = new UnsupportedFieldHandler5();

    @Override
    public final void handle(Object obj, Object other) {
        // Never returns; only the first argument is passed on.
        throw FieldReporter.exceptionFor(obj);
    }

    static {
        // The shortest chain here: a single typed level for MessageType around ClassMapper(1).
        FieldReporter.register(FieldReporter.typed(MessageType.class, new ClassMapper(1)));
    }
}
