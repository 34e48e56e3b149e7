package unnamed

/**
 * A database as its connection users see it: its invalidation tracker, and a connection lent to
 * a block (read-only or for writing).
 */
interface DatabaseAccess {
    fun tracker(): InvalidationTracker

    suspend fun withConnection(readOnly: Boolean, block: Any): Any?
}
