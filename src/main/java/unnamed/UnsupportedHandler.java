/*
 * Singleton handler whose handle always throws the exception FieldHandlers.unsupported builds;
 * class initialization registers a FieldOption descriptor.
 */
package unnamed;

public final class UnsupportedHandler implements FieldHandler {
    public static final UnsupportedHandler INSTANCE = new UnsupportedHandler();

    @Override
    public final void handle(Object obj, Object value) {
        throw FieldHandlers.unsupported(obj);
    }

    static {
        FieldHandlers.register(FieldHandlers.describe(FieldOption.class, new FieldOptionDescriptor(1)));
    }
}
