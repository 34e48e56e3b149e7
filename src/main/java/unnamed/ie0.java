package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** Shrunk name of kotlin's StringsKt (common part). */
public final class ie0 {
    public static String u(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String v(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static List x(String text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String s(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String A(int count, String text) {
        return StringsKt.take(text, count);
    }
}
