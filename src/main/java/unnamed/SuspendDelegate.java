/*
 * Adapts a two-argument function into a FeatureApplier. apply passes COROUTINE_SUSPENDED through
 * so the caller suspends, and otherwise discards the function's result and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

public final class SuspendDelegate implements FeatureApplier {
    public final Function2 delegate;


    public SuspendDelegate(Function2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object value, Continuation continuation2) {
        // The delegate receives the continuation first and the value second, the reverse of
        // apply's parameter order.
        Object outcome = this.delegate.invoke(continuation2, value);
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : Unit.INSTANCE;
    }
}
