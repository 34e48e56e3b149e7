/*
 * A Runnable with two modes, fixed by the constructor in kind. In kind 0 it holds a copy of a
 * callback list: when count is 1 it invokes each callback in order, and otherwise it only
 * null-checks each one. Kind 1 passes the stored number to a ProgressRunnable's reportProgress.
 */
package unnamed;

import androidx.core.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class ListCallbackTask implements Runnable {

	public final int kind;
	public final Object target;
	public final int count;

	public ListCallbackTask(List initCallbacks, int priority, Throwable t) {
		kind = 0;
		Preconditions.checkNotNull(initCallbacks, "initCallbacks cannot be null");
		// Copying the list means later changes to the caller's list don't affect this run.
		target = new ArrayList(initCallbacks);
		count = priority;
	}

	public ListCallbackTask(ProgressRunnable runnable, int progress) {
		kind = 1;
		target = runnable;
		count = progress;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0: {
			ArrayList list = (ArrayList) target;
			int size = list.size();
			int index = 0;
			switch (count) {
			case 1: {
				while (index < size) {
					((CallbackItem) list.get(index)).invoke();
					++index;
				}
				break;
			}
			default: {
				while (index < size) {
					((CallbackItem) list.get(index)).getClass();
					++index;
				}
			}
			}
			break;
		}
		default: {
			ProgressRunnable runnable = (ProgressRunnable) target;
			runnable.reportProgress(count);
			break;
		}
		}
	}
}
