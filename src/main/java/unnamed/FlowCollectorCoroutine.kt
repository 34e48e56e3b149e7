package unnamed

import kotlinx.coroutines.CoroutineScope

/** Čeká na [PendingResult.await]; druh 0 vrací Unit, ostatní vrací získaný výsledek. */
class FlowCollectorCoroutine(
    private val owner: PendingResult,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Kind 0 still waits for completion but discards the result. Any other kind returns it.
        if (kind == 0) {
            owner.await()
            return Unit
        }
        return owner.await()
    }
}
