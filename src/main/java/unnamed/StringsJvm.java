/*
 * Two forwards to kotlin.text: a case-sensitive replace of every occurrence, and an endsWith with
 * optional case-insensitive matching.
 */
package unnamed;

import kotlin.text.StringsKt;

/** String helpers over kotlin.text. */
public final class StringsJvm {
    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
