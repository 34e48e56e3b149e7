/*
 * Robolectric tests drive the app through AppHarness: each call goes out on a named channel with a
 * JSON argument array, and the test reads back either the resolved value or the rejection message.
 * They check that the lock channels act only through the system prompt and hide the widget's
 * amount while the lock is on. They check that five minutes in the background brings back the lock
 * overlay, and that notify:plan sets an alarm whose receiver posts at most once a day inside a
 * time window. They also cover the summary widget redrawing from stored preferences and
 * taxi:openMap choosing a map or web-search intent. Calls that open a prompt or dialog must be
 * sent, answered and then read by id, in that order.
 */
package cz.norberen.business;

import static cz.norberen.business.StartTest.rejection;
import static cz.norberen.business.StartTest.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;

/** The device side: app lock, taxi:openMap, the weather notification, the widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class DeviceTest {

    /** Sends a call that opens the system's prompt, answers it as the user and returns the reply. */
    private static String callAnswering(AppHarness app, String channel, boolean accept) {
        // send is used instead of call so that the prompt this call opens can be answered before
        // the reply is read by its id.
        int id = app.send(channel, "[]");
        app.answerPrompt(accept);
        return app.reply(id);
    }

    private static JSONObject status(AppHarness app) throws Exception {
        // A resolved reply carries its payload under "v"; the status object holds the enabled and
        // locked flags the tests check.
        return resolved(app.call("lock:status", "[]")).getJSONObject("v");
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is the private mode, so the test reads the same preference files the app writes:
        // "upozorneni" for the plan and "widget" for the summary.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static String shown(ShadowAppWidgetManager widgets, int id) {
        // Reads the today text of one widget instance as the shadow manager last drew it.
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_today)).getText().toString();
    }

    private static String plan(String day, Object at, String title) throws Exception {
        // The at value may be epoch milliseconds or an "H:mm" string; the tests pass both.
        return new JSONObject().put("day", day).put("at", at).put("title", title).put("text", "Zítra prší").toString();
    }

    @Test
    public void lockIsTurnedOnAndOffOnlyThroughTheSystemPromptAndHidesTheWidget() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.activity));
        // The widget exists before widget:update so that later lock changes can be seen redrawing
        // it.
        int widget = widgets.createWidget(SummaryWidget.class, R.layout.summary_widget);
        app.call("widget:update", "[{\"today\":\"100 Kč\",\"month\":\"900 Kč\"}]");
        // Turning an already disabled lock off asks nothing.
        assertFalse(resolved(app.call("lock:disable", "[]")).getJSONObject("v").getBoolean("enabled"));

        // Cancelling the prompt rejects the call, leaves the lock off and keeps the amount on the
        // widget.
        assertEquals("Ověření bylo zrušeno.", rejection(callAnswering(app, "lock:enable", false)));
        assertFalse(status(app).getBoolean("enabled"));
        assertTrue(shown(widgets, widget).endsWith("100 Kč"));

        assertTrue(resolved(callAnswering(app, "lock:enable", true)).getJSONObject("v").getBoolean("enabled"));
        assertTrue(status(app).getBoolean("enabled"));
        // With the lock on, the widget no longer shows the stored amount.
        assertFalse(shown(widgets, widget).contains("100 Kč"));

        assertEquals("Ověření bylo zrušeno.", rejection(callAnswering(app, "lock:disable", false)));
        assertTrue(status(app).getBoolean("enabled"));
        assertFalse(resolved(callAnswering(app, "lock:disable", true)).getJSONObject("v").getBoolean("enabled"));
        // Turning the lock off shows the amount again without another widget:update, so the lock
        // itself triggers the redraw.
        assertTrue(shown(widgets, widget).endsWith("100 Kč"));
    }

    @Test
    public void lockReturnsAfterFiveMinutesInTheBackgroundAndTheOverlayButtonUnlocks() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        resolved(callAnswering(app, "lock:enable", true));
        // 299 seconds is one second under five minutes, so no overlay, no prompt and no locked
        // state.
        app.background(Duration.ofSeconds(299));
        assertNull(app.activity.lockOverlay);
        assertFalse(AppHarness.promptShowing());
        assertFalse(status(app).getBoolean("locked"));

        // Exactly five minutes already locks, so the limit is inclusive.
        app.background(Duration.ofMinutes(5));
        assertNotNull(app.activity.lockOverlay);
        assertTrue(status(app).getBoolean("locked"));
        // The prompt shown on return is cancelled: the app stays locked until the button is used.
        app.answerPrompt(false);
        assertNotNull(app.activity.lockOverlay);
        // The overlay's last child is the unlock button; clicking it opens the prompt again, and
        // accepting removes the overlay.
        app.activity.lockOverlay.getChildAt(app.activity.lockOverlay.getChildCount() - 1).performClick();
        app.answerPrompt(true);
        assertNull(app.activity.lockOverlay);
        assertFalse(status(app).getBoolean("locked"));
    }

    @Test
    public void notifyPlanSetsTheAlarmAndTheReceiverPostsOnceADay() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        // The planned moment lies one minute in the past, inside the posting window, so firing the
        // alarm posts.
        long at = System.currentTimeMillis() - 60_000;
        // The trailing true makes the call request notification permission; the request is granted
        // here before the reply, whose allowed flag reflects the grant.
        int id = app.send("notify:plan", "[" + plan("2030-01-01", at, "Počasí") + ", true]");
        app.answerPermissions(app.awaitStarted(), true);
        assertTrue(resolved(app.reply(id)).getJSONObject("v").getBoolean("allowed"));
        assertTrue(prefs("upozorneni").getString("plan", "").contains("Počasí"));
        // The alarm is scheduled for exactly the plan's millisecond value.
        assertEquals(at, shadowOf(app.activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime);

        // fireAlarm returns whether an alarm was scheduled; the invalid-plan case below expects
        // false.
        assertTrue(app.fireAlarm());
        NotificationManager notifications = app.activity.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification(4201);
        assertEquals("pocasi", shown.getChannelId());
        assertEquals(R.drawable.ic_svatek, shown.getSmallIcon().getResId());
        assertEquals("Počasí", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, shadowOf(notifications).size());

        notifications.cancelAll();
        // A new plan for the same day, even with another title and after cancelAll, posts nothing:
        // only one post per day.
        app.call("notify:plan", "[" + plan("2030-01-01", at, "Znovu") + "]");
        assertTrue(app.fireAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void receiverKeepsToThePlansWindowAndDay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppHarness app = AppHarness.launch(StartTest.launcher());
        NotificationManager notifications = app.activity.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        // The window runs from 5 minutes before the planned moment to 6 hours after it.
        for (long at : new long[] {now + 6 * 60_000, now - 6 * 3_600_000 - 60_000}) {
            app.call("notify:plan", "[" + plan("2030-01-01", at, "Mimo") + "]");
            assertTrue(app.fireAlarm());
            assertEquals(0, shadowOf(notifications).size());
        }
        // Four minutes ahead falls inside the five-minute lead, so this plan posts.
        app.call("notify:plan", "[" + plan("2030-01-01", now + 4 * 60_000, "Brzy") + "]");
        assertTrue(app.fireAlarm());
        assertEquals(1, shadowOf(notifications).size());

        // Another day posts again; "H:mm" is read on the plan's day.
        notifications.cancelAll();
        LocalDateTime today = LocalDateTime.now();
        // A different day from the earlier posts, with the current time written as "H:mm", so it
        // posts again despite today's earlier post.
        app.call("notify:plan", "[" + plan(today.toLocalDate().toString(), today.format(DateTimeFormatter.ofPattern("H:mm")), "Dnes") + "]");
        assertTrue(app.fireAlarm());
        assertEquals(1, shadowOf(notifications).size());

        // An invalid plan removes the stored one and its alarm.
        app.call("notify:plan", "[" + plan("2030-01-01", "25:00", "Chyba") + "]");
        // A time past 23:59 and a day of month the calendar lacks are both invalid; each clears
        // the stored plan.
        app.call("notify:plan", "[" + plan("2030-02-30", "12:00", "Chyba") + "]");
        assertNull(prefs("upozorneni").getString("plan", null));
        assertFalse(app.fireAlarm());
    }

    @Test
    public void widgetShowsTheStoredSummaryAndTheSystemRedrawsEachInstance() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.activity));
        // Two instances show that every instance is redrawn, not only the first.
        int[] ids = widgets.createWidgets(SummaryWidget.class, R.layout.summary_widget, 2);
        app.call("widget:update", "[{\"today\":\"1 200 Kč\",\"month\":\"24 000 Kč\"}]");
        // widget:update stores the summary JSON exactly as passed, under the key "summary".
        assertEquals("{\"today\":\"1 200 Kč\",\"month\":\"24 000 Kč\"}", prefs("widget").getString("summary", null));
        assertTrue(shown(widgets, ids[0]).endsWith("1 200 Kč"));
        assertTrue(shown(widgets, ids[1]).endsWith("1 200 Kč"));

        ComponentName provider = new ComponentName(app.activity, SummaryWidget.class);
        prefs("widget").edit().putString("summary", "{\"today\":\"5 Kč\",\"month\":\"6 Kč\"}").commit();
        // The system update broadcast redraws from the stored preferences, not from the last
        // widget:update call.
        app.activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // idle runs the queued broadcast receiver before the widgets are checked.
        AppHarness.idle();
        assertTrue(shown(widgets, ids[0]).endsWith("5 Kč"));
        assertTrue(shown(widgets, ids[1]).endsWith("5 Kč"));
        prefs("widget").edit().putString("summary", "{\"today\":\"7 Kč\",\"month\":\"8 Kč\"}").commit();
        // An options change for ids[1] redraws only that instance, so ids[0] keeps the older
        // value.
        app.activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));
        AppHarness.idle();
        assertTrue(shown(widgets, ids[0]).endsWith("5 Kč"));
        assertTrue(shown(widgets, ids[1]).endsWith("7 Kč"));

        // The expense button starts an activity with the app's expense deep link.
        widgets.getViewFor(ids[0]).findViewById(R.id.widget_expense).performClick();
        assertEquals("digitalbusiness://akce/expense", shadowOf(app.activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void taxiOpenMapOpensAMapForThePlaceOrElseAWebSearch() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        // Runs of spaces and newlines collapse to single spaces and are trimmed, then UTF-8
        // percent-encoded into a geo query at 0,0.
        resolved(app.call("taxi:openMap", "[\"  Praha   hlavní\\n nádraží \"]"));
        assertEquals("geo:0,0?q=Praha%20hlavn%C3%AD%20n%C3%A1dra%C5%BE%C3%AD",
                shadowOf(app.activity).getNextStartedActivity().getDataString());
        // A place made only of whitespace is rejected.
        assertEquals("Chybí místo.", rejection(app.call("taxi:openMap", "[\" \\t \"]")));

        // Without a map app the place is searched on the web.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        // With activity checking on, only resolvable intents start; the only registered handler is
        // a browser for https, so the geo intent has no target.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packages = shadowOf(app.activity.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        resolved(app.call("taxi:openMap", "[\"Brno\"]"));
        // The fallback puts the place into the search URL's query parameter.
        assertEquals("https://mapy.com/fnc/v1/search?query=Brno", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }
}
