package unnamed;

import kotlin.coroutines.Continuation;

/** A suspending call taking one argument. */
public interface SuspendHandler {
    Object invoke(Object argument, Continuation continuation);
}
