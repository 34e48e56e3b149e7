/*
 * Implements Flow.collect in one of two modes chosen by tag. Tag 0 treats expected as a suspending
 * flow block and runs it against a collector wrapped with the caller's context. Any other tag
 * treats expected as an array of flows and combines them through CombineBlock, started
 * undispatched in a scope tied to the caller's continuation.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CoroutineCombiner(private val tag: Int, private val expected: Serializable) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (tag) {
            0 -> {
                // Runs the flow block with a collector bound to the caller's context.
                val checked = ContextCheckedCollector(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (expected as suspend FlowCollector<Any?>.() -> Unit).invoke(checked)
                } finally {
                    // This runs even when the block throws or collection is cancelled.
                    checked.release()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val flows = expected as Array<Flow<Any?>>
                val arrayFactory = FlowArrayFactory(flows)
                val transform = CombineTransform(3, null)
                val block = CombineBlock(flows, arrayFactory, transform, collector, null)
                // Combines the flows inside a child scope started without dispatching.
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    val scope = ContinuationDelegate(continuation, continuation.context)
                    val result = UndispatchedStart.startOrReturn(scope, scope, block)
                    // Passing COROUTINE_SUSPENDED through makes collect suspend until the combine
                    // completes; any other result means it finished synchronously, and collect
                    // returns at once.
                    if (result === COROUTINE_SUSPENDED) result else Unit
                }
            }
        }
    }
}
