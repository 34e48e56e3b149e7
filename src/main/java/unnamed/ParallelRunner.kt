package unnamed

import kotlin.collections.IndexedValue
import java.util.concurrent.atomic.AtomicInteger

private class ParallelRunner<T>(
    private val workers: Array<ArrayElement<T>>,
    private val startIndex: Int,
    private val remaining: AtomicInteger,
    private val sink: Collector<IndexedValue<T>>
) {
    suspend operator fun invoke() {
        try {
            workers[startIndex].process(ChannelSource(sink, startIndex))
        } finally {
            // The last worker to finish, even by throwing, completes the sink with no error.
            if (remaining.decrementAndGet() == 0) {
                sink.complete(null)
            }
        }
    }
}
