/*
 * A single callback that takes an instance and a Kotlin continuation and returns an untyped
 * result.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface FeatureApplier {
	Object apply(Object instance, Continuation cont);
}
