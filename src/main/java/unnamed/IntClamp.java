/*
 * Static wrappers over Kotlin ranges: clamp(15, 0, 10) gives 10, and until(0, 3) covers 0, 1 and
 * 2.
 */
package unnamed;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/** Integer ranges. */
public final class IntClamp {
    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }
}
