/*
 * A Kotlin coroutine continuation that keeps the saved locals of a suspended SuspendHandler call.
 * When resumed, invokeSuspend stores the incoming result in input, sets the sign bit of flags, and
 * calls resolver again with this object as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineStart;

public final class LazyInvocation extends ContinuationImpl {
    public SuspendHandler handler;
    public CoroutineStart context;
    public ScopeState scope;
    public Object input;
    public int flags;
    public final SuspendHandler resolver;

    public LazyInvocation(SuspendHandler resolver, Continuation completion) {
        super(completion);
        this.resolver = resolver;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        input = value;
        // Marks the call as resumed before re-entering the handler.
        flags |= Integer.MIN_VALUE;
        return resolver.invoke(null, this);
    }
}
