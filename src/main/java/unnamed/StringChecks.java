/*
 * One static suffix test that forwards to Kotlin's StringsKt.endsWith, matching case-insensitively
 * when ignoreCase is true.
 */
package unnamed;

import kotlin.text.StringsKt;

/** String suffix test. */
public final class StringChecks {
    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
