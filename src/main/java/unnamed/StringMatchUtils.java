package unnamed;

/** String comparisons. */
public final class StringMatchUtils {
    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
