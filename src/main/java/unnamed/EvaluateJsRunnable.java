package unnamed;

/**
 * Runnables selected by kind. 5: pulls the sibling apps' links for the context (target), then
 * finishes the broadcast's pending result (arg). 7: posts "error:" plus a message (arg) to the page of the activity
 * (target), on the thread it runs on (the UI thread).
 */
public final class EvaluateJsRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public EvaluateJsRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 5:
                // A sibling announced a link change: pull its links, then end the broadcast (arg).
                try {
                    LinkHub.pullFromSiblings((android.content.Context) this.target);
                } finally {
                    ((android.content.BroadcastReceiver.PendingResult) this.arg).finish();
                }
                return;
            case 7:
                ((BaseActivity) this.target).postPageEvent("error:" + this.arg);
                return;
            default:
                throw new UnsupportedOperationException("EvaluateJsRunnable kind " + this.kind);
        }
    }
}
