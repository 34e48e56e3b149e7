package unnamed;

import kotlin.coroutines.Continuation;

/** The continuation of a suspending call made from Java. */
public interface ContinuationRef<T> extends Continuation<T> {
}
