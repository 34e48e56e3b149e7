/*
 * Suspends a producer until its channel closes, resuming through an invokeOnClose handler, then
 * runs the caller's cleanup block.
 */
package unnamed

import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/** Pozastaví producenta, dokud se kanál nezavře; [block] se zavolá vždy. */
suspend fun ProducerScope<*>.awaitCloseSuspend(block: () -> Unit) {
    // This is an identity check, so it passes only when the current Job is this producer scope
    // itself.
    if (currentCoroutineContext()[Job] !== this) {
        ExceptionThrower.illegalState("awaitClose() can only be invoked from the producer context")
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        block()
    }
}
