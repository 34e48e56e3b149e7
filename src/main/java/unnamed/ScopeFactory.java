/*
 * Builds a coroutine scope from a context and adds a new Job when the context has none, so the
 * scope always carries a Job.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.internal.ContextScope;

public abstract class ScopeFactory {
	public static final ContextScope createScope(CoroutineContext context) {
		return new ContextScope(context.get(Job.Key) == null ? context.plus(JobKt.Job(null)) : context);
	}
}
