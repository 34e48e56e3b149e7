package unnamed;

import android.content.Context;

/** Library copy (the state tracker used below API 28); only its construction is used. */
public final class LegacyTracker {
    public final Context context;
    public final Object executor;

    public LegacyTracker(Context context, Object executor) {
        this.context = context;
        this.executor = executor;
    }
}
