package unnamed;

import kotlin.text.CharsKt;

/** Radix check for number parsing (2..36). */
public final class RadixUtils {
    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }
}
