package unnamed;

import android.content.Context;

/** Library copy (a constraint state tracker); only its construction is used. */
public final class StateTracker {
    public final Context context;
    public final Object executor;
    public final int kind;

    public StateTracker(Context context, Object executor, int kind) {
        this.context = context;
        this.executor = executor;
        this.kind = kind;
    }
}
