/*
 * Holds semaphore settings for spin cycles and segment size, each read through SystemProps.getInt
 * under a property name, and four EditTextWrapper markers with code 21 and distinct labels.
 */
package unnamed;

public abstract class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES = SystemProps.getInt(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final EditTextWrapper PERMIT = new EditTextWrapper(21, "PERMIT");
    public static final EditTextWrapper TAKEN = new EditTextWrapper(21, "TAKEN");
    public static final EditTextWrapper BROKEN = new EditTextWrapper(21, "BROKEN");
    public static final EditTextWrapper CANCELLED = new EditTextWrapper(21, "CANCELLED");
    public static final int SEGMENT_SIZE = SystemProps.getInt(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
