/*
 * Continuation for WebBridge.runLockedJson, with fields for a Function0, a Mutex and an int.
 * Resuming re-enters runLockedJson with this object.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.sync.Mutex;

public final class DelegatingContinuation extends BaseContinuation {
    public Function0 L$0;
    public Mutex L$1;
    public int I$0;
    public Object result;
    public int label;
    public final WebBridge this$0;

    public DelegatingContinuation(final WebBridge this$0, final BaseContinuation continuation) {
        super(continuation);
        this.this$0 = this$0;
    }

    @Override
    public final Object resumeStep(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the lower bits of label.
        this.label |= Integer.MIN_VALUE;
        return this$0.runLockedJson(null, this);
    }
}
