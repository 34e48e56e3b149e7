package unnamed;

/** Field-descriptor steps of one encoder copy; each wraps the descriptor inside it. */
public final class DescriptorSteps {
    public static Object typeOf(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object withArity(Object inner, int tag) {
        return inner;
    }

    public static void register(Object descriptor) {
    }

    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException("No encoder for " + value);
    }
}
