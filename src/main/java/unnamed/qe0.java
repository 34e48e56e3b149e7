package unnamed;

import kotlin.text.StringsKt;

/** Shrunk name of kotlin's StringsKt (JVM part). */
public final class qe0 {
    public static boolean g(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static String i(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean k(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
