package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * What the app keeps once per process: the data document (loaded in the background from the
 * start), the one lock on it, the scope of the long-lived services, the services record, and the
 * dispatchers through which those services reach the live activity.
 */
public final class AppLinker {
    public static final AppLinker INSTANCE = new AppLinker();
    /** The data document's lock, shared by the bridge, sync and the automatic backup. */
    public static final DocumentStore store = new DocumentStore();
    public static final AppScope scope = new AppScope();
    /** Set by the first MainActivity (under the AppLinker lock). */
    public static ActionModeCallbackWrapper connection;
    /** Function1s: the live activity's ServiceCallbacks, or Action(8) when none is there. */
    public static volatile Object primaryDispatcher = new Action(8);
    public static volatile Object secondaryDispatcher = new Action(8);
    private FutureTask<DataStore> loading;

    /** Starts reading the data document on a background thread, once. */
    public synchronized void startLoading(Context context) {
        if (this.loading != null) {
            return;
        }
        final Context app = context.getApplicationContext();
        this.loading = new FutureTask<>(() -> new DataStore(app.getFilesDir(), deviceId(app)));
        new Thread(this.loading, "data-load").start();
    }

    /** The data document, waiting for the load when it is still running. */
    public DataStore awaitData(Context context) {
        startLoading(context);
        FutureTask<DataStore> task;
        synchronized (this) {
            task = this.loading;
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw sneakyThrow(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Links between the maker's apps are kept under an Android keystore key, so they need one. */
    public boolean isSupported(Context context) {
        try {
            KeyStore.getInstance("AndroidKeyStore").load(null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** This phone's sync id (prefs "propojeni", "deviceId"), made once. */
    public static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("propojeni", 0);
        synchronized (AppLinker.class) {
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("deviceId", id).apply();
            }
            return id;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
