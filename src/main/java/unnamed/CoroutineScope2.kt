package unnamed

/**
 * A pooled connection: check tells whether a transaction is open; start runs block in a new
 * transaction of the given mode.
 */
interface CoroutineScope2 {
    suspend fun check(): Boolean

    suspend fun start(mode: TransactionMode, block: Any): Any
}
