package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** A source of values that runs into a collector. */
interface ArrayElement<T> {
    suspend fun process(collector: FlowCollector<T>)
}
