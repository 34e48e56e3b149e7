/*
 * Field handler that always throws from handle via FieldReporter.exceptionFor. Class loading
 * registers a MessageType mapper chain with FieldReporter.
 */
package unnamed;

public final class UnsupportedFieldHandler2 implements FieldHandler {
    public static final UnsupportedFieldHandler2 INSTANCE = new UnsupportedFieldHandler2();

    @Override
    public final void handle(Object obj, Object other) {
        // Never returns; only the first argument shapes the exception.
        throw FieldReporter.exceptionFor(obj);
    }

    static {
        Class<MessageType> cls = MessageType.class;
        // Four typed levels around ClassMapper(1), joined by indexed steps 2, 3 and 4 from the
        // inside out; registered once, when the class initializes.
        FieldReporter.register(FieldReporter.typed(cls, FieldReporter.indexed(FieldReporter.typed(cls, FieldReporter.indexed(FieldReporter.typed(cls, FieldReporter.indexed(FieldReporter.typed(cls, new ClassMapper(1)), 2)), 3)), 4)));
    }
}
