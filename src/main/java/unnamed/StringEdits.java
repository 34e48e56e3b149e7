package unnamed;

/** Text edits for user input. */
public final class StringEdits {
    /** A decimal comma (the separator given) becomes a decimal point. */
    public static String normalize(String text, String separator) {
        return text.replace(separator, ".");
    }
}
