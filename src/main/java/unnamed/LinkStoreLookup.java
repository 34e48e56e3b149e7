package unnamed;

import android.content.Context;

/** The process's links store, as MainActivity asks for it (LinkHub). */
public final class LinkStoreLookup {
    public static final LinkStoreLookup INSTANCE = new LinkStoreLookup();

    public LinkStore forContext(Context context) {
        return LinkHub.INSTANCE.storeFor(context);
    }
}
