/*
 * A forwarding layer over StringPrefix with the same argument order; for example,
 * stripPrefix("v1.2", "v") gives "1.2", and text without the prefix comes back unchanged.
 */
package unnamed;

import java.util.List;

/** String helpers (see StringPrefix). */
public final class StringOps {
    public static String removeSuffix(String text, String suffix) {
        return StringPrefix.removeSuffix(text, suffix);
    }

    public static String stripPrefix(String text, String prefix) {
        return StringPrefix.stripPrefix(text, prefix);
    }

    public static List split(CharSequence text, char[] delimiters) {
        return StringPrefix.split(text, delimiters);
    }
}
