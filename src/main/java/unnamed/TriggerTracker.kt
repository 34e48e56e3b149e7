package unnamed

/**
 * Keeps the database's change triggers in line with the tables being observed (refCounter).
 */
interface TriggerTracker {
    val refCounter: ObserverCounts

    suspend fun sync(): Any?

    suspend fun sync(connection: KeyHolder): Any?

    fun refresh(onStart: () -> Unit, onEnd: () -> Unit)
}
