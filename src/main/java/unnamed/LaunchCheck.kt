package unnamed

private class LaunchCheck<T>(
    private val gate: ClientConfig,
    private val enabled: Boolean,
    private val deferred: Boolean,
    private val handler: ValueFunction<T>
) {
    suspend operator fun invoke(): Any? {
        // ConditionalFetch takes deferred as its lazy flag and enabled as deferred.
        val fetch = ConditionalFetch(handler, gate, deferred, enabled)
        return gate.withConnection(enabled, fetch)
    }
}
