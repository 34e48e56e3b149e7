package unnamed

import java.util.concurrent.locks.ReentrantLock

/**
 * Observer count per table, and the observed state last applied; dirty is set when a count moves
 * between zero and non-zero.
 */
class ObserverCounts(size: Int) {
    val lock = ReentrantLock()
    val counts = LongArray(size)
    val states = BooleanArray(size)
    var dirty = false
}
