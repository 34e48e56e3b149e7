package unnamed;

/** Result checks of the coroutine frames (kotlin's ResultKt.throwOnFailure) and the user-facing failure. */
public final class FailureChecks {
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static void throwIfFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static void fail(String message) {
        throw new BackupException(message);
    }
}
