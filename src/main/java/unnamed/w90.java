package unnamed;

/** Shrunk name of kotlin's Result.Failure. */
public final class w90 {
    public final Throwable a;

    public w90(Throwable exception) {
        this.a = exception;
    }
}
