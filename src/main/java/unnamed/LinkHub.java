package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The links store of this process (links.bin in the files folder, sealed under keystore alias
 * "de_link") and its exchange with the sibling apps: a change is announced to them with a
 * LINK_CHANGED broadcast, and on theirs this app pulls their document through their LinkProvider.
 */
public final class LinkHub {
    public static final LinkHub INSTANCE = new LinkHub();
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public static final String ACTION_CHANGED = "cz.norberen.action.LINK_CHANGED";
    private LinkStore store;

    /** Opens the store on the calling thread, so the executor's work finds it ready. */
    public static void prepare(LinkHub hub, Context context) {
        hub.storeFor(context);
    }

    public synchronized LinkStore storeFor(Context context) {
        if (store == null) {
            Context app = context.getApplicationContext();
            store = new LinkStore(app.getFilesDir(), new KeystoreCipher("de_link"), EcoAppRegistry.ownAppId(app.getPackageName()));
        }
        return store;
    }

    /** Tells every installed sibling that the links changed. */
    public static void notifyChanged(Context context) {
        String own = context.getPackageName();
        for (String pkg : EcoAppRegistry.siblingPackages(own)) {
            context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(pkg),
                    "cz.norberen.permission.LINK".concat(EcoAppRegistry.permissionSuffix(own)));
        }
    }

    /** Merges the documents that the installed siblings export; a sibling that fails is skipped. */
    public static void pullFromSiblings(Context context) {
        LinkStore store = INSTANCE.storeFor(context);
        for (String pkg : EcoAppRegistry.siblingPackages(context.getPackageName())) {
            try {
                Bundle reply = context.getContentResolver().call(Uri.parse("content://" + pkg + ".propojeni"), "export", null, null);
                String doc = reply != null && reply.getInt("lv") == LinkSerializer.VERSION ? reply.getString("doc") : null;
                if (doc != null) store.updateLinks(new LinkUpdate(LinkSerializer.parse(doc), 2, store));
            } catch (Exception ignored) {
            }
        }
    }
}
