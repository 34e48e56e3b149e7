/*
 * App-widget provider that hands all drawing to WidgetRefresher. Other code can call the two
 * static methods to redraw every instance through the context-only refresh. The framework
 * callbacks instead refresh by widget id: each id in an update batch, or the single id whose size
 * options changed.
 */
package cz.norberen.business;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import java.util.Set;

import unnamed.CollectionUtils;
import unnamed.WidgetRefresher;

/**
 * Widget s přehledem; při aktualizaci nebo změně rozměrů obnoví každou instanci.
 */
public final class SummaryWidget extends AppWidgetProvider {

    /** Redraws every instance, e.g. after the app lock was turned on or off. */
    public static void update(Context context) {
        WidgetRefresher.refresh(context);
    }

    /** Redraws every instance, e.g. after the data were wiped. */
    public static void updateAll(Context context) {
        WidgetRefresher.refresh(context);
    }

    public static final Set<String> modes =
            CollectionUtils.setOf(
                    "shift",
                    "expense",
                    "income"
            );

    @Override
    public final void onAppWidgetOptionsChanged(
            Context context,
            AppWidgetManager manager,
            int appWidgetId,
            Bundle newOptions
    ) {
        // The arguments are null-checked so bad input fails at once. newOptions is checked but not
        // passed on; only the id reaches the refresh.
        if (context == null) throw new NullPointerException("context");
        if (manager == null) throw new NullPointerException("manager");
        if (newOptions == null) throw new NullPointerException("newOptions");
        WidgetRefresher.refresh(context, manager, appWidgetId);
    }

    @Override
    public final void onUpdate(
            Context context,
            AppWidgetManager manager,
            int[] appWidgetIds
    ) {
        if (context == null) throw new NullPointerException("context");
        if (manager == null) throw new NullPointerException("manager");
        if (appWidgetIds == null) throw new NullPointerException("appWidgetIds");
        // Each id in the batch is refreshed separately, so an empty array does nothing.
        for (int id : appWidgetIds) {
            WidgetRefresher.refresh(context, manager, id);
        }
    }
}
