package unnamed;

/** Shrunk name of kotlin's ResultKt. */
public final class jq1 {
    public static void b(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
