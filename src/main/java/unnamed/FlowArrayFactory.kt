package unnamed

import kotlinx.coroutines.flow.Flow

/** Makes the latest-values array of a combine over the flows. */
class FlowArrayFactory(flows: Array<Flow<Any?>>)
