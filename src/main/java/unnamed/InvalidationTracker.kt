package unnamed

/**
 * A database's invalidation tracker: awaitTurn brings its triggers up to date; refresher checks
 * for changed tables between the two callbacks.
 */
interface InvalidationTracker {
    val refresher: TriggerTracker
    val startCallback: () -> Unit
    val endCallback: () -> Unit

    suspend fun awaitTurn()
}
