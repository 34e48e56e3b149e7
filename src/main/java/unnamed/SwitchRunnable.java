package unnamed;

/**
 * Hands a finished task to one listener of a TaskDispatcher on its executor; kind 26 is the
 * listener told with the task itself.
 */
public final class SwitchRunnable implements Runnable {
    public final TaskDispatcher dispatcher;
    public final int kind;
    public final FinishedTask event;

    public SwitchRunnable(TaskDispatcher dispatcher, int kind, FinishedTask event) {
        this.dispatcher = dispatcher;
        this.kind = kind;
        this.event = event;
    }

    @Override
    public void run() {
        if (this.kind == 26) {
            ((OnSuccessListener) this.dispatcher.listener).onSuccess(this.event);
            return;
        }
        throw new UnsupportedOperationException("SwitchRunnable kind " + this.kind + " has no listener call in this build");
    }
}
