/*
 * Lets Java code start coroutines through kotlinx BuildersKt. launch takes its context and start
 * from a defaults bitmask, and withContext passes its arguments straight through.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** kotlinx launch and withContext for Java callers; defaults is launch's mask (1 context, 2 start). */
public final class Coroutines {
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int defaults) {
        // Bit 1 or a null context gives EmptyCoroutineContext, and bit 2 or a null start gives
        // DEFAULT. With defaults 3 both arguments are ignored; with defaults 0 each non-null
        // argument is used.
        return BuildersKt.launch(scope, (defaults & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context,
                (defaults & 2) != 0 || start == null ? CoroutineStart.DEFAULT : start, block);
    }

    public static Object withContext(CoroutineContext context, Function2 block, Continuation continuation) {
        // This may return the suspension marker when the call suspends.
        return BuildersKt.withContext(context, block, continuation);
    }
}
