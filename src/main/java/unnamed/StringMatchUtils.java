/*
 * Static comparisons: a suffix test and case-insensitive equality through kotlin.text, and a
 * prefix test through String.startsWith.
 */
package unnamed;

import kotlin.text.StringsKt;

/** String comparisons. */
public final class StringMatchUtils {
    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /**
     * With ignoreCase true, two nulls count as equal, and one null against a non-null string
     * counts as unequal.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
