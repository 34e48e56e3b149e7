package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/** The application context, handed to the long-lived services. */
public final class AppContextRef implements Function0 {
    public final Context context;

    public AppContextRef(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke() {
        return this.context;
    }
}
