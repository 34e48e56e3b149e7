package unnamed

private class LaunchCheck<T>(
    private val database: DatabaseAccess,
    private val enabled: Boolean,
    private val deferred: Boolean,
    private val handler: ValueFunction<T>
) {
    suspend operator fun invoke(): Any? {
        // ConditionalFetch takes deferred as its lazy flag and enabled as deferred.
        val fetch = ConditionalFetch(handler, database, deferred, enabled)
        return database.withConnection(enabled, fetch)
    }
}
