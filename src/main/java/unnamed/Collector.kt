package unnamed

/** Where parallel producers send their values; complete closes it. */
interface Collector<T> {
    suspend fun collect(value: T)

    fun complete(cause: Throwable?)
}
