package unnamed;

/** Field-descriptor steps of one encoder copy; each wraps the descriptor inside it. */
public final class FieldReporter {
    public static Object typed(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object indexed(Object inner, int tag) {
        return inner;
    }

    public static void register(Object descriptor) {
    }

    public static RuntimeException exceptionFor(Object value) {
        return new UnsupportedOperationException("No encoder for " + value);
    }

    /** a + b + c. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /** One step of a 31-based hash: (hash + text's hash) * multiplier. */
    public static int hashStep(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }
}
