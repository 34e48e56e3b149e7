/*
 * Static string joiners and no-op field-descriptor steps. formatPair, format, formatError and
 * concat join their arguments by string concatenation. The descriptor steps return their inner
 * argument unchanged and register does nothing, so a chain of them ends with the descriptor it
 * started from.
 */
package unnamed;

/** Static helpers: message formatting and the field-descriptor steps of the encoder copies. */
public final class FormatUtils {
    /**
     * No text follows second: (3, 7, "[", "..") gives "[3..7".
     */
    public static String formatPair(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    // Descriptor steps: each wraps the descriptor built inside it; the copies keep no registry.
    public static Object field(Class<?> annotation, Object inner) {
        // The annotation argument is ignored.
        return inner;
    }

    public static Object typedField(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object withType(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object bind(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object link(Class<?> annotation, Object inner) {
        return inner;
    }

    public static Object tag(Object inner, int tag) {
        return inner;
    }

    /**
     * Overloads the link above; a call picks this one when given an Object and an int rather than
     * a Class and an Object.
     */
    public static Object link(Object inner, int tag) {
        return inner;
    }

    public static Object typedLink(Object inner, int tag) {
        return inner;
    }

    public static Object withTag(Object inner, int tag) {
        return inner;
    }

    public static Object annotate(Object inner, int tag) {
        return inner;
    }

    public static void register(Object descriptor) {
    }

    /**
     * Returns the exception rather than throwing it, so the caller must write throw.
     */
    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException("No encoder for " + value);
    }

    public static RuntimeException createError(Object value) {
        // Same message as unsupported.
        return unsupported(value);
    }

    public static String format(int value, String prefix, String suffix) {
        // (5, "v", "s") gives "v5s"; formatError builds the same shape.
        return prefix + value + suffix;
    }

    public static String formatError(int code, String prefix, String suffix) {
        return prefix + code + suffix;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
