package unnamed;

import kotlin.text.CharsKt;

/** Radix check for number parsing (2..36). */
public final class RadixCheck {
    public static int check(int radix) {
        return CharsKt.checkRadix(radix);
    }
}
