package unnamed;

/** Runnable in several roles, chosen by kind; kind 3 is the reference tracker's own cleanup, which has nothing to release. */
public final class CallbackRunnable implements Runnable {
    public final int kind;

    public CallbackRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }

    public Object callback;
    public int code;

    /** Delivers a failed font request's result code to callback. */
    public CallbackRunnable(Object callback, int code) {
        this(-1);
        this.callback = callback;
        this.code = code;
    }
}
