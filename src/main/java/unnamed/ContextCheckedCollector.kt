package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/** Passes values on to [collector] for a flow block run in the given context; release ends its use. */
class ContextCheckedCollector(
    private val collector: FlowCollector<Any?>,
    context: CoroutineContext
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collector.emit(value)

    fun release() {}
}
