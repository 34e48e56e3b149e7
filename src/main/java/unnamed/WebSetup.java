/*
 * Issues due recurring invoices at most once per calendar day. init starts runDue on a background
 * thread. runDue compares today with the date stored in the "opakovane" preferences, waits for the
 * data, and generates and upserts the invoices while holding the shared mutex. It then records the
 * day and posts a notification when any invoices were issued.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.PendingIntent;
import android.util.Log;

import java.time.LocalDate;

import org.json.JSONArray;

import cz.norberen.business.R;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.sync.Mutex;

/**
 * The recurring invoices plan: once a day, on the first start of that day, InvoiceGenerator issues the
 * invoices that the "recurring" templates make due, they are stored as records, and a notification tells
 * how many were issued.
 */
public final class WebSetup {
    public static final String CHANNEL = "faktury";
    public static final int NOTIFICATION_ID = 4202;

    /** Starts today's run in the background; it waits for the data to load. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // The run blocks while it waits for the data and the lock, so it gets its own thread. Any
        // failure is only logged, and lastRun stays unwritten, so the next start tries again.
        new Thread(() -> {
            try {
                runDue(app);
            } catch (Exception e) {
                Log.w("OpakovaneFaktury", "Opakované faktury se nepodařilo vystavit", e);
            }
        }, "OpakovaneFaktury").start();
    }

    /** Runs the generator unless it already ran today; returns how many invoices were issued. */
    public static int runDue(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("opakovane", Context.MODE_PRIVATE);
        // LocalDate's ISO text, so equal strings mean the same calendar day in the device's time
        // zone.
        String today = LocalDate.now().toString();
        if (today.equals(prefs.getString("lastRun", null))) {
            return 0;
        }
        DataStore store = AppLinker.INSTANCE.awaitData(context);
        Mutex mutex = (Mutex) AppLinker.store;
        // Blocks this thread until the suspending lock is taken; the unlock in the finally below
        // releases it even when generation or an upsert throws.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> mutex.lock(null, (Continuation) continuation));
        int count;
        try {
            JSONArray created = InvoiceGenerator.generateInvoices(today, store.data);
            count = created.length();
            for (int i = 0; i < count; i++) {
                // If an upsert throws partway, the invoices before it stay stored, but lastRun is
                // not written for that day.
                store.upsert("invoices", created.getJSONObject(i));
            }
        } finally {
            mutex.unlock(null);
        }
        // The day is written only after a full pass, and also when nothing was due, so a day with
        // zero invoices still counts as done.
        prefs.edit().putString("lastRun", today).apply();
        if (count > 0) {
            notifyIssued(context, count);
        }
        return count;
    }

    private static void notifyIssued(Context context, int count) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // With no service, or with notifications turned off, nothing is shown; the invoices stay
        // issued either way.
        if (manager == null || !manager.areNotificationsEnabled()) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, ChooserTitles.translate("Opakované faktury"), NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(InvoiceGenerator.issuedInvoicesMessage(count))
                .setAutoCancel(true);
        // Without a launch intent the notification still appears, but tapping it does nothing.
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
