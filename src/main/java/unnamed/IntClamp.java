package unnamed;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/** Integer ranges. */
public final class IntClamp {
    public static IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }
}
