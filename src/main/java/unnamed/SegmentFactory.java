/*
 * Function reference for createSegment, shared through FACTORY. invoke reads the first argument as
 * a Number and uses its long value as the segment id, and takes the second as the previous
 * SemaphoreSegment. It returns a new SemaphoreSegment built from them with 0 as the third
 * argument.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class SegmentFactory extends FunctionReference implements Function2 {
    public static final SegmentFactory FACTORY = new SegmentFactory(2, SemaphoreConstants.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public SegmentFactory(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long longValue = ((Number) obj).longValue();
        SemaphoreSegment previous = (SemaphoreSegment) obj2;
        int i = SemaphoreConstants.MAX_SPIN_CYCLES;
        return new SemaphoreSegment(longValue, previous, 0);
    }
}
