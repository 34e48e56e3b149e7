package unnamed

/** A result that arrives later. */
interface PendingResult {
    suspend fun await(): Any?
}
