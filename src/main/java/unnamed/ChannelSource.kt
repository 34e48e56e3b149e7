package unnamed

import kotlin.collections.IndexedValue
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

// Předá každou hodnotu zdroje spolu s jeho indexem a pak uvolní vlákno ostatním.
internal class ChannelSource<T>(
    private val source: Collector<IndexedValue<T>>,
    private val index: Int
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The index lets the collector tell which source produced each value.
        source.collect(IndexedValue(index, value))
        yield()
    }
}
