package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import kotlin.jvm.functions.Function0;

/**
 * Suppliers over the application context, by kind. 3: this phone's name as the user set it (or the
 * model), which the sync client shows the desktop. 0: the links store (LinkHub). 0, 1 and 2 are the link providers handed to the
 * sync client when links between the maker's apps are supported.
 */
public final class ContextLambda implements Function0 {
    public final Context context;
    public final int kind;

    public ContextLambda(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 3: {
                String name = Settings.Global.getString(this.context.getContentResolver(), "device_name");
                return name != null && !name.trim().isEmpty() ? name.trim() : Build.MODEL;
            }
            case 0:
                // The links store shared with the sibling apps (LinkClient.linkStore).
                return LinkHub.INSTANCE.storeFor(this.context);
            default:
                throw new UnsupportedOperationException("ContextLambda " + this.kind + ": link provider (links between apps)");
        }
    }
}
