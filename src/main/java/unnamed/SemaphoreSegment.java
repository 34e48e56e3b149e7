package unnamed;

/** One segment of a semaphore's waiting queue. */
public final class SemaphoreSegment {
    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
    }
}
