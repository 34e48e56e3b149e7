package unnamed;

/** Appends two texts to a builder and returns the whole text. */
public final class TextJoin {
    public static String appendAll(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
