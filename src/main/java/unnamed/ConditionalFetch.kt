package unnamed

internal class ConditionalFetch<T>(
    private val handler: ValueFunction<T>,
    private val database: DatabaseAccess,
    private val lazy: Boolean,
    private val deferred: Boolean
) {
    suspend operator fun invoke(connection: PooledConnection): Any? {
        // Non-lazy runs the handler directly on the connection, with no transaction; the connection
        // must be a ConnectionHolder.
        if (!lazy) return handler.apply((connection as ConnectionHolder).connection())
        val startMode = if (deferred) {
            TransactionMode.DEFERRED
        } else {
            TransactionMode.IMMEDIATE
        }
        // Zápis mimo běžící transakci se předem synchronizuje a po dokončení obnoví.
        if (!deferred && !connection.inTransaction()) {
            database.tracker().awaitTurn()
        }
        val result = connection.withTransaction(startMode, ResultContinuation(null, handler, 0))
        // Deferred reads skip the refresh below.
        if (deferred) return result
        if (!connection.inTransaction()) {
            val tracker = database.tracker()
            tracker.refresher.refresh(tracker.startCallback, tracker.endCallback)
        }
        return result
    }
}
