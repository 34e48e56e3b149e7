/*
 * Singleton handler whose handle always throws the exception FieldHandlers.unsupported builds;
 * class initialization registers a FieldOption descriptor.
 */
package unnamed;

public final class UnsupportedFieldHandler implements FieldHandler {
    public static final UnsupportedFieldHandler INSTANCE = new UnsupportedFieldHandler();

    static {
        FieldHandlers.register(FieldHandlers.describe(FieldOption.class, new FieldOptionDescriptor(1)));
    }

    @Override
    public final void handle(Object obj, Object value) {
        throw FieldHandlers.unsupported(obj);
    }
}
