package unnamed;

/**
 * Small actions on an activity; kind 1 is the plain back behaviour behind a back dispatcher.
 */
public final class ActivityAction implements Runnable {
    public final BaseComponentActivity activity;
    public final int kind;

    public ActivityAction(BaseComponentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("ActivityAction kind " + kind + " does nothing in this build");
    }
}
