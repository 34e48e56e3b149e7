/*
 * Wraps Kotlin's trimIndent, which drops the common indentation and blank first and last lines.
 */
package unnamed;

import kotlin.text.StringsKt;

/** Multi-line text helpers. */
public final class TextBlock {
    public static String trimIndent(String text) {
        return StringsKt.trimIndent(text);
    }
}
