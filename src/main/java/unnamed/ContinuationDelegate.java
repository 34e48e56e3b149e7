/*
 * Adapts a delegate continuation as a CoroutineBase node that hands results on to the delegate.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class ContinuationDelegate extends CoroutineBase implements ContinuationNode {
	public final Continuation delegate;

	public ContinuationDelegate(Continuation delegate, CoroutineContext context) {
		super(context, true);
		this.delegate = delegate;
	}

	@Override
	public final ContinuationNode getCallerFrame() {
		// The delegate serves as the caller frame only when it is itself a ContinuationNode;
		// otherwise the frame chain ends here.
		Continuation continuation = this.delegate;
		if (continuation instanceof ContinuationNode) {
			return (ContinuationNode) continuation;
		}
		return null;
	}

	@Override
	public final boolean isReady() {
		return true;
	}

	@Override
	public void resume(Object state) {
		// This path resumes through the delegate's interceptor, so the result is dispatched;
		// resumeWithException below calls the delegate's resumeWith directly.
		ResumeDispatch.resume(IntrinsicsKt.intercepted(this.delegate), StateResults.toResult(state));
	}

	@Override
	public void resumeWithException(Object state) {
		this.delegate.resumeWith(StateResults.toResult(state));
	}
}
