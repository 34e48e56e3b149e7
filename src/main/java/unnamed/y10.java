package unnamed;

import android.content.Context;

/** Library copy; built from a context and styled attributes. */
public final class y10 {
    public final Context context;
    public final StyledAttributes attributes;

    public y10(Context context, StyledAttributes attributes) {
        this.context = context;
        this.attributes = attributes;
    }
}
