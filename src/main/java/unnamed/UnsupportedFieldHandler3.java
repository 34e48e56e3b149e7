/*
 * Field handler that always throws from handle, built by FieldReporter.exceptionFor. Its static
 * block registers a short MessageType mapper chain.
 */
package unnamed;

public final class UnsupportedFieldHandler3 implements FieldHandler {
    public static final UnsupportedFieldHandler3 INSTANCE = new UnsupportedFieldHandler3();

    @Override
    public final void handle(Object obj, Object other) {
        // Never returns; the second argument is not used.
        throw FieldReporter.exceptionFor(obj);
    }

    static {
        Class<MessageType> cls = MessageType.class;
        // Two typed levels around ClassMapper(1) with one indexed step at 2; runs once, at class
        // initialization.
        FieldReporter.register(FieldReporter.typed(cls, FieldReporter.indexed(FieldReporter.typed(cls, new ClassMapper(1)), 2)));
    }
}
