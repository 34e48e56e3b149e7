package unnamed

/**
 * A pooled connection: inTransaction tells whether a transaction is open; withTransaction runs
 * block in a new transaction of the given mode.
 */
interface PooledConnection {
    suspend fun inTransaction(): Boolean

    suspend fun withTransaction(mode: TransactionMode, block: Any): Any
}
