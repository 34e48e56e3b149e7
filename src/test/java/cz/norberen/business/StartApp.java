/*
 * Drives MainActivity under Robolectric from a script of steps, as a phone and its user would.
 * run() copies a saved home directory into the app's data directory, reads the steps file and
 * launches the activity. It then hands each line to the step handlers in turn and treats a line
 * without a leading @ as a bridge call, whose reply it waits for. Each handler returns true when
 * it recognised the line. Steps are printed with ">>" and the scripts from app.newScripts() with
 * "<<". At the end the activity is torn down and the data directory is copied back over the home
 * directory, so the next run starts from the same files.
 */
package cz.norberen.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start command (README): launches MainActivity as a phone would and plays the page and the user.
 * -Dapp.calls=FILE holds one step a line: "CHANNEL [JSON args]" is sent to AndroidBridge.call;
 * "@start {intent}" (first line) launches with that intent, "@intent {intent}" delivers a new one
 * ({"action", "data", "type", "clip", "extras": {name: value}}); "@pick PATH", "@photo PATH" and
 * "@cancel" answer the picker or camera the app opened. -Dapp.home=DIR keeps the app's files between runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The home directory is app-home in the working directory unless -Dapp.home names another.
        Path home = Paths.get(System.getProperty("app.home", "app-home")).toAbsolutePath();
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        // On a first run the home directory does not exist, so the app starts with an empty data
        // directory.
        if (Files.isDirectory(home)) {
            copyTree(home, dataDir.toPath());
        }
        // A deque because both this loop and awaitReply take lines from its front: a picker,
        // dialog or prompt opened during a call uses up the next step as its answer.
        Deque<String> lines = new ArrayDeque<>();
        String calls = System.getProperty("app.calls");
        if (calls != null) {
            for (String line : Files.readAllLines(Paths.get(calls))) {
                // Blank lines and lines starting with # are dropped, and the rest are trimmed, so
                // steps may be indented.
                if (!line.isBlank() && !line.startsWith("#")) {
                    lines.add(line.trim());
                }
            }
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only the first step can be @start. Later on it matches no handler and, since it starts
        // with @, it is skipped without any output.
        if (!lines.isEmpty() && lines.peek().startsWith("@start ")) {
            // substring(7) drops "@start " and parses the rest as an intent spec.
            launch = intent(lines.poll().substring(7));
        }
        // The class name is set after parsing, so a custom @start intent still reaches
        // MainActivity whatever its action.
        launch.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        AppHarness app = AppHarness.launch(launch);
        print(app);
        while (!lines.isEmpty()) {
            String line = lines.poll();
            System.out.println(">> " + line);
            if (line.startsWith("@intent ")) {
                // substring(8) drops "@intent ".
                app.deliver(intent(line.substring(8)));
            } else if (deviceStep(app, line) || fileStep(line) || linkStep(line) || handlerStep(line) || wifiStep(app, line)) {
                // answered, pressed, fired or shown there
            } else if (!line.startsWith("@")) {
                // A line without a space is a channel with no arguments: "app:info" is sent as
                // channel app:info with args [].
                int space = line.indexOf(' ');
                String channel = space < 0 ? line : line.substring(0, space);
                // $FILES in the arguments becomes the activity's files directory path, so steps
                // can name app files without knowing where the sandbox is.
                String args = space < 0 ? "[]" : line.substring(space + 1).replace("$FILES", app.activity.getFilesDir().getPath());
                int id = app.send(channel, args);
                // Blocks until the resolve or reject script for this id appears or 60 seconds
                // pass.
                awaitReply(app, id, lines);
            }
            // Printed after every step, including @ lines that no handler took.
            print(app);
        }
        // The activity runs to destroy and the looper is idled before the copy, so work posted
        // during shutdown has finished when the files are taken.
        app.controller.pause().stop().destroy();
        AppHarness.idle();
        // The old home is deleted before the copy, so files the app removed during the run do not
        // come back next time.
        deleteTree(home);
        copyTree(dataDir.toPath(), home);
    }

    /** Waits for the reply, answering any picker or camera the app opens with the next "@" line. */
    private static void awaitReply(AppHarness app, int id, Deque<String> lines) throws IOException {
        // Replies are matched by prefix. For id 7 the script must start with
        // window.__nativeResolve(7, and the trailing comma keeps call 70's reply from matching.
        String resolve = "window.__nativeResolve(" + id + ",";
        String reject = "window.__nativeReject(" + id + ",";
        // A call gets at most 60 seconds. After that a line is printed and the run goes on with
        // the next step.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the main-looper work the app has posted, so it can finish the call and
            // post its reply.
            AppHarness.idle();
            // Every script RecordingWebView has recorded is scanned, not only those print has not
            // yet shown.
            for (String script : RecordingWebView.SCRIPTS) {
                if (script.startsWith(resolve) || script.startsWith(reject)) {
                    return;
                }
            }
            // Each activity started for a result is taken from the shadow once, so the same picker
            // is not answered twice.
            ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivityForResult();
            if (started != null && started.requestCode >= 0) {
                // With no steps left, a picker or camera is cancelled rather than left waiting
                // until the timeout.
                String answer = lines.isEmpty() ? "@cancel" : lines.poll();
                System.out.println(">> " + answer + "   (for " + started.intent + ")");
                answer(app, started, answer);
                continue;
            }
            if (AppHarness.dialogShowing() != null) {
                String answer = lines.isEmpty() ? "@cancel" : lines.poll();
                System.out.println(">> " + answer + "   (for the dialog \"" + shadowOf(AppHarness.dialogShowing()).getTitle() + "\")");
                // "@choice N" is one-based in the script and passed zero-based, so "@choice 2"
                // becomes 1. Any other answer passes -1.
                app.choose(answer.startsWith("@choice ") ? Integer.parseInt(answer.substring(8).trim()) - 1 : -1);
                continue;
            }
            if (AppHarness.promptShowing()) {
                // With no steps left, the unlock prompt is refused.
                String answer = lines.isEmpty() ? "@no" : lines.poll();
                System.out.println(">> " + answer + "   (for the system's unlock prompt)");
                // The answer line is used up even when deviceStep does not recognise it.
                deviceStep(app, answer);
                continue;
            }
            try {
                // The short sleep lets background threads make progress between idles without
                // spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without the timeout message.
                return;
            }
        }
        System.out.println("!! no reply to call " + id);
    }

    /**
     * Turns the script's answer into the started activity's result. Any answer not matched below
     * cancels.
     */
    private static void answer(AppHarness app, ShadowActivity.IntentForResult started, String answer) throws IOException {
        // Tested before the plain @pick, so a content: URI is not taken as a relative file path.
        if (answer.startsWith("@pick content:")) {
            app.answerOk(started, new Intent().setData(Uri.parse(answer.substring(6))));
        } else if (answer.startsWith("@pick ")) {
            // A relative path is resolved against the working directory before it becomes a file:
            // URI.
            Uri picked = Uri.fromFile(new File(answer.substring(6)).getAbsoluteFile());
            app.answerOk(started, new Intent().setData(picked));
        } else if (answer.startsWith("@photo ")) {
            // The camera intent's output extra is where the app expects the photo. The file's
            // bytes are copied there and an empty OK result is returned.
            Uri output = started.intent.getParcelableExtra("output", Uri.class);
            try (InputStream in = Files.newInputStream(Paths.get(answer.substring(7)));
                 OutputStream out = app.activity.getContentResolver().openOutputStream(output)) {
                in.transferTo(out);
            }
            app.answerOk(started, new Intent());
        } else if (started.intent.getAction() != null && started.intent.getAction().endsWith(".REQUEST_PERMISSIONS") && answer.matches("@yes|@no")) {
            app.answerPermissions(started, answer.equals("@yes"));
        } else {
            app.answer(started, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Prints only the scripts that app.newScripts() returns, each prefixed with "<<".
     */
    private static void print(AppHarness app) {
        for (String script : app.newScripts()) {
            System.out.println("<< " + script);
        }
    }

    /** {"action", "data", "type", "clip", "extras": {name: value}}: whole numbers become int extras. */
    static Intent intent(String json) throws Exception {
        // optString with a null fallback leaves missing keys null, so action, data and type are
        // each set only when given.
        JSONObject spec = new JSONObject(json);
        Intent intent = new Intent(spec.optString("action", null));
        String data = spec.optString("data", null);
        String type = spec.optString("type", null);
        // setDataAndType is needed when both are present, because in Android setData clears the
        // type and setType clears the data.
        if (data != null && type != null) {
            intent.setDataAndType(Uri.parse(data), type);
        } else if (data != null) {
            intent.setData(Uri.parse(data));
        } else if (type != null) {
            intent.setType(type);
        }
        if (spec.has("clip")) {
            // The clip holds the one URI with an empty label.
            intent.setClipData(ClipData.newRawUri("", Uri.parse(spec.getString("clip"))));
        }
        JSONObject extras = spec.optJSONObject("extras");
        if (extras != null) {
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.get(key);
                // org.json gives Integer for whole numbers that fit an int. Longer or fractional
                // numbers and booleans fall through to string extras.
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (key.equals(Intent.EXTRA_STREAM)) {
                    bundle.putParcelable(key, Uri.parse(value.toString()));
                } else {
                    bundle.putString(key, value.toString());
                }
            }
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Files.walk yields a directory before its contents, so each target directory exists before
     * files are copied into it. Existing target files are overwritten, and files only in the
     * target are left in place.
     */
    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Resolving the relative path as a string lets source and target be on different
                // file systems.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Sorting in reverse puts children before their parents, so each directory is already empty
     * when it is deleted. A missing directory is a no-op.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /**
     * Device steps: "@yes" / "@no" answer the system's unlock prompt or the app's permission request,
     * "@unlock" presses the lock overlay's button, "@away SECONDS" keeps the app that long in the
     * background, "@alarm" fires the alarm the app set, "@opened" shows what the app opened last, "@widget"
     * shows each home-screen widget ("add" places one, "update" / "resize" send the system's broadcast).
     */
    static boolean deviceStep(AppHarness app, String line) {
        // Splits into the step word and the rest; arg is empty when there is no rest.
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "@yes":
            case "@no":
                // Given when no prompt is showing, the step only prints that nothing was asked.
                if (AppHarness.promptShowing()) {
                    app.answerPrompt(words[0].equals("@yes"));
                    printLock(app);
                } else {
                    System.out.println("<< (nothing asked)");
                }
                return true;
            case "@unlock":
                ViewGroup overlay = app.activity.lockOverlay;
                // Clicks every Button directly inside the overlay. With no overlay, nothing is
                // clicked.
                for (int i = 0; overlay != null && i < overlay.getChildCount(); i++) {
                    if (overlay.getChildAt(i) instanceof Button) {
                        overlay.getChildAt(i).performClick();
                    }
                }
                printLock(app);
                return true;
            case "@away":
                // The argument must be a whole number of seconds, or parseLong throws and ends the
                // run.
                app.background(Duration.ofSeconds(Long.parseLong(arg)));
                printLock(app);
                return true;
            case "@alarm":
                NotificationManager notifications = app.activity.getSystemService(NotificationManager.class);
                // An identity set of the notifications already posted, so afterwards only the
                // objects added by this alarm are printed, whatever their equals says.
                Set<Notification> before = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
                before.addAll(shadowOf(notifications).getAllNotifications());
                if (!app.fireAlarm()) {
                    System.out.println("<< (no alarm set)");
                    return true;
                }
                // Counts the new notifications so that an alarm which posts none is reported.
                int shown = 0;
                for (Notification n : shadowOf(notifications).getAllNotifications()) {
                    if (!before.contains(n)) {
                        shown++;
                        System.out.println("<< notification [" + n.getChannelId() + "] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                                + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                    }
                }
                if (shown == 0) {
                    System.out.println("<< (no notification)");
                }
                return true;
            case "@opened":
                // Peeking does not take the recorded start out of the shadow.
                Intent opened = shadowOf(app.activity).peekNextStartedActivity();
                System.out.println(opened == null ? "<< (nothing opened)" : "<< opened " + opened.toUri(0));
                return true;
            case "@widget":
                AppWidgetManager manager = AppWidgetManager.getInstance(app.activity);
                ShadowAppWidgetManager widgets = shadowOf(manager);
                // Only SummaryWidget instances are listed and targeted.
                ComponentName provider = new ComponentName(app.activity, SummaryWidget.class);
                // Read before any change, so update and resize address the widgets that already
                // exist.
                int[] ids = manager.getAppWidgetIds(provider);
                if (arg.equals("add")) {
                    widgets.createWidget(SummaryWidget.class, R.layout.summary_widget);
                } else if (arg.equals("update")) {
                    app.activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
                } else if (arg.equals("resize") && ids.length > 0) {
                    // Resize sends an options change with an empty options bundle for the first
                    // widget only. With no widgets it does nothing.
                    app.activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(provider)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));
                }
                // Idling delivers the broadcast to the provider before the widget views are read.
                AppHarness.idle();
                // The ids are read again, so a widget just added is printed too.
                for (int id : manager.getAppWidgetIds(provider)) {
                    System.out.println("<< widget " + id + ": " + texts(widgets.getViewFor(id)));
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Prints whether the lock overlay and the system unlock prompt are showing after a device
     * step.
     */
    private static void printLock(AppHarness app) {
        System.out.println("<< (lock overlay " + (app.activity.lockOverlay != null ? "shown" : "not shown")
                + (AppHarness.promptShowing() ? ", unlock prompt open)" : ")"));
    }

    /** The texts a widget shows, in order. */
    private static String texts(View view) {
        // A TextView gives its text in brackets. A group joins its children's texts depth-first,
        // and any other view gives an empty string.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // A space is added only once something has been appended, so leading empty children
            // add no separator.
            all.append(all.length() > 0 ? " " : "").append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * File steps: "@provide AUTHORITY PATH" lets another app's content provider serve the file at
     * content://AUTHORITY/FILE-NAME (printed), for an intent's data or stream, or for "@pick URI".
     */
    static boolean fileStep(String line) {
        if (!line.startsWith("@provide ")) {
            return false;
        }
        // A limit of three keeps any spaces inside the path.
        String[] words = line.split(" ", 3);
        System.out.println("<< " + AppHarness.provide(words[1], new File(words[2].trim())));
        return true;
    }

    private static String sibling;

    /**
     * Link steps: "@sibling PKG" puts one of the maker's sibling apps on the phone (signed, holding the link
     * permission; a ".debug" one talks to the app's debug build); "@provider METHOD [ARG] [{extras}]" is that
     * sibling's call to the app's LinkProvider (an extras value is passed as its text), its reply or refusal is
     * printed; "@linkChanged {doc}": the app's siblings export the links document doc and announce LINK_CHANGED.
     */
    static boolean linkStep(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "@sibling":
                sibling = arg;
                AppHarness.installSibling(arg, "the maker's debug key".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return true;
            case "@provider": {
                // The first word is the method. A selector follows unless the rest starts with {,
                // which begins the extras: "@provider get links {"a":1}" gives method get,
                // selector links and extra a = "1".
                String[] parts = arg.split(" ", 2);
                String rest = parts.length > 1 ? parts[1].trim() : "";
                String selector = null;
                if (!rest.isEmpty() && !rest.startsWith("{")) {
                    String[] more = rest.split(" ", 2);
                    selector = more[0];
                    rest = more.length > 1 ? more[1].trim() : "";
                }
                // With no JSON given, extras stays null and the loop has no keys to put.
                Bundle extras = rest.isEmpty() ? null : new Bundle();
                JSONObject given = rest.isEmpty() ? new JSONObject() : new JSONObject(rest);
                for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value is stored as its text, so numbers arrive as strings.
                    extras.putString(key, given.get(key).toString());
                }
                try {
                    Bundle reply = AppHarness.callLinkProvider(sibling, parts[0], selector, extras);
                    JSONObject shown = new JSONObject();
                    // A null reply prints "null". Otherwise each key and value is copied into a
                    // JSON object for printing.
                    for (String key : reply == null ? java.util.Collections.<String>emptySet() : reply.keySet()) {
                        shown.put(key, reply.get(key));
                    }
                    System.out.println("<< provider " + parts[0] + ": " + (reply == null ? "null" : shown));
                } catch (SecurityException e) {
                    System.out.println("<< provider " + parts[0] + " refused: " + e.getMessage());
                }
                return true;
            }
            case "@linkChanged":
                AppHarness.linkChanged(arg);
                return true;
            default:
                return false;
        }
    }

    /** "@handler PKG ACTION TYPE": installed app PKG gets an activity that takes ACTION for TYPE files (e.g. SEND_TO_PC). */
    static boolean handlerStep(String line) throws Exception {
        // Splits on every space and needs exactly four words. Any other line is left for the next
        // handler.
        String[] words = line.split(" ");
        if (!words[0].equals("@handler") || words.length != 4) {
            return false;
        }
        AppHarness.addHandler(words[1], words[2], words[3]);
        return true;
    }

    /**
     * "@wifi on" puts the phone on Wi-Fi, the local network the desktop is on; "@wifi off" leaves it with mobile data.
     * "@wait SECONDS" lets that time pass with the app in the foreground (e.g. until the desktop connects back);
     * "@send CHANNEL [JSON args]" sends a call without waiting for its reply (printed when it comes), e.g. to cancel it.
     */
    static boolean wifiStep(AppHarness app, String line) throws InterruptedException {
        if (line.startsWith("@send ")) {
            // The channel ends at the first space after "@send ". Unlike a plain call, $FILES is
            // not replaced and no reply is awaited, so the reply shows up in a later print.
            int space = line.indexOf(' ', 6);
            app.send(space < 0 ? line.substring(6) : line.substring(6, space), space < 0 ? "[]" : line.substring(space + 1));
            return true;
        }
        if (line.startsWith("@wait ")) {
            // A wall-clock sleep during which the main looper is not idled. The print after the
            // step shows any scripts recorded meanwhile.
            Thread.sleep(Long.parseLong(line.substring(6).trim()) * 1000);
            return true;
        }
        if (!line.startsWith("@wifi ")) {
            return false;
        }
        // Any word other than "on" turns Wi-Fi off.
        AppHarness.wifi(line.substring(6).trim().equals("on"));
        return true;
    }
}
