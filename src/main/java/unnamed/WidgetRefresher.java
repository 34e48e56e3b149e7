/*
 * Redraws every placed summary widget from the JSON cached in the "widget" preferences.
 * refresh(context) finds the widget ids and calls the per-widget refresh for each one. That method
 * picks one of three texts for the figures, labels the buttons and binds each button to its deep
 * link.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import cz.norberen.business.R;
import cz.norberen.business.SummaryWidget;

import org.json.JSONObject;

/**
 * Draws the summary widget from the page's last summary (prefs "widget", "summary": {today,
 * month}); while the app lock is on it shows no figures. Its buttons open
 * digitalbusiness://akce/{shift,expense,income}.
 */
public final class WidgetRefresher {

    public static void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // When no widget is placed the id array is empty and nothing is drawn.
        for (int id : manager.getAppWidgetIds(new ComponentName(context, SummaryWidget.class))) {
            refresh(context, manager, id);
        }
    }

    public static void refresh(Context context, AppWidgetManager manager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.summary_widget);
        String raw = context.getSharedPreferences("widget", 0).getString("summary", null);
        JSONObject summary = null;
        try {
            summary = raw != null ? new JSONObject(raw) : null;
        } catch (Exception ignored) {
            // A damaged summary shows like none.
        }
        // The lock is checked before the summary, so a locked app hides the figures even when a
        // summary is cached. A missing or unparseable summary shows the prompt to open the app
        // instead.
        if (AppLock.isEnabled(context)) {
            views.setTextViewText(R.id.widget_today, ChooserTitles.localize("Skryto – zámek aplikace"));
            views.setTextViewText(R.id.widget_month, "");
        } else if (summary == null) {
            views.setTextViewText(R.id.widget_today, ChooserTitles.localize("Otevřete appku"));
            views.setTextViewText(R.id.widget_month, "");
        } else {
            // optString gives an empty string for a missing key, so a summary without "today"
            // still draws the label, with nothing after the colon.
            views.setTextViewText(R.id.widget_today, ChooserTitles.localize("Dnes") + ": " + summary.optString("today"));
            views.setTextViewText(R.id.widget_month, ChooserTitles.localize("Tento měsíc") + ": " + summary.optString("month"));
        }
        views.setTextViewText(R.id.widget_shift, ChooserTitles.localize("Zapsat směnu"));
        views.setTextViewText(R.id.widget_expense, ChooserTitles.localize("Přidat výdaj"));
        // The income button gets no label text, but it still gets its click target below.
        views.setTextViewText(R.id.widget_income, "");
        // Each button gets its own request code (1, 2, 3) and its own URI, so the three
        // PendingIntents stay separate.
        views.setOnClickPendingIntent(R.id.widget_shift, open(context, "shift", 1));
        views.setOnClickPendingIntent(R.id.widget_expense, open(context, "expense", 2));
        views.setOnClickPendingIntent(R.id.widget_income, open(context, "income", 3));
        manager.updateAppWidget(appWidgetId, views);
    }

    private static PendingIntent open(Context context, String mode, int requestCode) {
        // The intent is limited to this app's package, so only its own activity takes the link.
        // NEW_TASK lets it start from the widget's non-activity context, and SINGLE_TOP reuses the
        // activity when it is already on top.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("digitalbusiness://akce/" + mode))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
