/*
 * Field handler that always throws from handle via FieldReporter.exceptionFor. Its class
 * initialization registers a two-level MessageType mapper chain.
 */
package unnamed;

public final class UnsupportedFieldHandler6 implements FieldHandler {
    public static final UnsupportedFieldHandler6 INSTANCE = new UnsupportedFieldHandler6();

    @Override
    public final void handle(Object obj, Object other) {
        // Never returns normally; the second argument is ignored.
        throw FieldReporter.exceptionFor(obj);
    }

    static {
        Class<MessageType> cls = MessageType.class;
        // Same chain as UnsupportedFieldHandler3: typed around ClassMapper(1), indexed at 2, then
        // typed again.
        FieldReporter.register(FieldReporter.typed(cls, FieldReporter.indexed(FieldReporter.typed(cls, new ClassMapper(1)), 2)));
    }
}
