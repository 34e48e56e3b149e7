/*
 * Packs durations into a tagged long: nanoseconds shifted left with the low bit clear, or
 * milliseconds shifted left with the low bit set when nanoseconds would overflow.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import kotlin.ranges.RangesKt;

public abstract class TimeSpans {
	// Encodes a millisecond value: shifted left with the low bit set.
	public static final long toRawValue(long value) {
		int marker = TimeSpan.MARKER;
		int supportMarker = TimeSpanSupport.MARKER;
		return (value << 1) + 1L;
	}

	public static final long convertToRaw(long value, TimeUnitHolder unit) {
		TimeUnit timeUnit = unit.timeUnit;
		TimeUnit nanoseconds = TimeUnit.NANOSECONDS;
		// Values within the nanosecond limit are stored as nanoseconds; for example, 5 seconds
		// becomes 5,000,000,000 ns, giving a raw value of 10,000,000,000.
		long limit = timeUnit.convert(4611686018426999999L, nanoseconds);
		if (-limit <= value && value <= limit) {
			long raw = nanoseconds.convert(value, timeUnit) << 1;
			int marker = TimeSpan.MARKER;
			int supportMarker = TimeSpanSupport.MARKER;
			return raw;
		}
		// Larger values drop to milliseconds, clamped to the range that can be encoded.
		return toRawValue(RangesKt.coerceIn(TimeUnit.MILLISECONDS.convert(value, timeUnit), -4611686018427387903L, 4611686018427387903L));
	}
}
