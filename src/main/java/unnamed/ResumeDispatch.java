package unnamed;

import kotlin.coroutines.Continuation;

public abstract class ResumeDispatch {
    /** Resumes continuation with result, a value or a failure in kotlin's Result form. */
    public static void resume(Continuation continuation, Object result) {
        continuation.resumeWith(result);
    }
}
