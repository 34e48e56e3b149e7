/*
 * Builds debug text for three kinds of cancellation hook, reading target as a ScheduledFuture
 * (kind 0), a user Function1 (kind 1) or a DisposableHandle (any other kind).
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.DisposableHandle;

public final class CancellableHandler implements CancellationHook {
	public final int kind;
	public final Object target;

	public CancellableHandler(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final String toString() {
		switch (this.kind) {
			case 0:
				StringBuilder sb = new StringBuilder("CancelFutureOnCancel[");
				sb.append((ScheduledFuture) this.target);
				sb.append(']');
				return sb.toString();
			case 1:
				Function1 handler = (Function1) this.target;
				// The hex address is this wrapper's, not the wrapped function's, so two wrappers
				// around one function print differently.
				return "CancelHandler.UserSupplied[" + handler.getClass().getSimpleName() + '@' + DebugStringsKt.getHexAddress(this) + ']';
			default:
				StringBuilder disposeText = new StringBuilder("DisposeOnCancel[");
				disposeText.append((DisposableHandle) this.target);
				disposeText.append(']');
				return disposeText.toString();
		}
	}
}
