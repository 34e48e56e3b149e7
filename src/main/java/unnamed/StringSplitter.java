package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** Splits text at any of the delimiters (kotlin's split). */
public final class StringSplitter {
    public static List split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
