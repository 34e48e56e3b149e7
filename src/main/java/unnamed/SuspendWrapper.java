/*
 * Continuation for ResultSource.fetch: resuming stores the result, sets the sign bit of label and
 * calls fetch again with itself.
 */
package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendWrapper extends BaseContinuation {
    public Object result;
    public int label;
    public final ResultSource this$0;

    public SuspendWrapper(final ResultSource this$0, final BaseContinuation continuation) {
        super(continuation);
        this.this$0 = this$0;
    }

    @Override
    public final Object resumeStep(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object o = ResultSource.fetch(this.this$0, this);
        // A suspension marker is passed up unchanged; any other value is wrapped in a ResultBox.
        if (o == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return o;
        }
        return new ResultBox(o);
    }
}
