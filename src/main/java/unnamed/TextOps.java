/*
 * Static text helpers over kotlin.text and String: a split with no piece limit, a drop with the
 * count first, lastIndexOf, and whitespace trim.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** Small text operations. */
public final class TextOps {
    public static List split(String text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /**
     * drop(3, "ab") gives "" rather than throwing, but a negative count throws.
     */
    public static String drop(int count, String text) {
        return StringsKt.drop(text, count);
    }

    public static int lastIndexOf(String text, char ch) {
        return text.lastIndexOf(ch);
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim(text);
    }
}
