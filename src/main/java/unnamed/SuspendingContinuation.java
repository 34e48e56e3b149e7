package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the state of a suspended owner.sync call. value holds the most recent resumed result.
 */
public final class SuspendingContinuation extends ContinuationImpl {
    public TriggerTracker fetcher;
    public MultiTypeHolder pendingResult;
    public int label;

    public final TriggerTracker owner;
    public Object value;

    public SuspendingContinuation(TriggerTracker tracker, Continuation continuation) {
        super(continuation);
        this.owner = tracker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Sets the sign bit to mark that the owner is resumed rather than called anew.
        this.label |= Integer.MIN_VALUE;
        return owner.sync(this);
    }
}
