package unnamed;

/** Field-descriptor steps of one encoder copy; each wraps the descriptor inside it. */
public final class FieldLinkLoader {
    public static Object annotate(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object withTag(Object inner, int tag) {
        return inner;
    }

    public static void seal(Object descriptor) {
    }

    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException("No encoder for " + value);
    }
}
