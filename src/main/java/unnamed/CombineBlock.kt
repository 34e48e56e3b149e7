package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The body of a combine: collects the flows and passes each array of latest values to the transform. */
class CombineBlock(
    flows: Array<Flow<Any?>>,
    arrayFactory: FlowArrayFactory,
    transform: CombineTransform,
    collector: FlowCollector<Any?>,
    completion: Any?
)
