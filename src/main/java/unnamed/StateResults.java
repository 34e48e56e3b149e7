package unnamed;

import kotlin.ResultKt;

public abstract class StateResults {
    /** A completion state as a Result: a Throwable becomes a failure, anything else a value. */
    public static Object toResult(Object state) {
        return state instanceof Throwable ? ResultKt.createFailure((Throwable) state) : state;
    }
}
