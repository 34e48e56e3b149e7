package unnamed;

/** Field-descriptor steps of one encoder copy; each wraps the descriptor inside it. */
public final class EncoderSupport {
    public static Object withAnnotation(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object withTag(Object inner, int tag) {
        return inner;
    }

    public static void register(Object descriptor) {
    }

    public static RuntimeException unsupportedType(Object value) {
        return new UnsupportedOperationException("No encoder for " + value);
    }
}
