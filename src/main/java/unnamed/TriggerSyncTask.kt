package unnamed

import android.database.SQLException
import kotlin.concurrent.withLock

private class TriggerSyncTask<T>(
    private val tracker: TriggerTracker,
    private val variant: Int
) {
    /**
     * variant selects the step: 0 syncs the KeyHolder, 1 wraps that in an immediate transaction,
     * and any other value reports observer changes.
     */
    suspend operator fun invoke(held: Any?): Any? = when (variant) {
        0 -> tracker.sync(held as KeyHolder)
        1 -> syncThrough(held as PooledConnection)
        else -> notifyChanges(held as PooledConnection)
    }

    private suspend fun syncThrough(connection: PooledConnection): Any {
        // The sentinel is returned when a transaction is already running or the start fails with
        // SQLException.
        if (connection.inTransaction()) return Unit
        return try {
            connection.withTransaction(TransactionMode.IMMEDIATE, TriggerSyncTask<T>(tracker, 0))
        } catch (e: SQLException) {
            Unit
        }
    }

    private suspend fun notifyChanges(connection: PooledConnection) {
        if (connection.inTransaction()) return
        val refCounter = tracker.refCounter
        val counts = refCounter.counts
        // Porovná počty sledujících s posledním stavem; bez změn vrací null.
        val changedIndexes: Array<ChangeOp?>? = refCounter.lock.withLock {
            // dirty is cleared under the lock; states keeps the last reported active flag for each
            // index.
            if (!refCounter.dirty) {
                null
            } else {
                refCounter.dirty = false
                val changes = arrayOfNulls<ChangeOp>(counts.size)
                var anyChanged = false
                for (index in counts.indices) {
                    val active = counts[index] > 0L
                    val states = refCounter.states
                    if (active != states[index]) {
                        states[index] = active
                        changes[index] = if (active) ChangeOp.ADD else ChangeOp.REMOVE
                        anyChanged = true
                    } else {
                        changes[index] = ChangeOp.NO_OP
                    }
                }
                // Example: counts [2, 0] with states [false, false] gives [ADD, NO_OP].
                if (anyChanged) changes else null
            }
        }
        if (changedIndexes != null) {
            connection.withTransaction(TransactionMode.IMMEDIATE, ChangeNotifier(changedIndexes, tracker, connection))
        }
    }
}
