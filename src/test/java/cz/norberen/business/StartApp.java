package cz.norberen.business;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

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
        Path home = Paths.get(System.getProperty("app.home", "app-home")).toAbsolutePath();
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        if (Files.isDirectory(home)) {
            copyTree(home, dataDir.toPath());
        }
        Deque<String> lines = new ArrayDeque<>();
        String calls = System.getProperty("app.calls");
        if (calls != null) {
            for (String line : Files.readAllLines(Paths.get(calls))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    lines.add(line.trim());
                }
            }
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (!lines.isEmpty() && lines.peek().startsWith("@start ")) {
            launch = intent(lines.poll().substring(7));
        }
        launch.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        AppHarness app = AppHarness.launch(launch);
        print(app);
        while (!lines.isEmpty()) {
            String line = lines.poll();
            System.out.println(">> " + line);
            if (line.startsWith("@intent ")) {
                app.deliver(intent(line.substring(8)));
            } else if (!line.startsWith("@")) {
                int space = line.indexOf(' ');
                String channel = space < 0 ? line : line.substring(0, space);
                String args = space < 0 ? "[]" : line.substring(space + 1);
                int id = app.send(channel, args);
                awaitReply(app, id, lines);
            }
            print(app);
        }
        app.controller.pause().stop().destroy();
        AppHarness.idle();
        deleteTree(home);
        copyTree(dataDir.toPath(), home);
    }

    /** Waits for the reply, answering any picker or camera the app opens with the next "@" line. */
    private static void awaitReply(AppHarness app, int id, Deque<String> lines) throws IOException {
        String resolve = "window.__nativeResolve(" + id + ",";
        String reject = "window.__nativeReject(" + id + ",";
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            AppHarness.idle();
            for (String script : RecordingWebView.SCRIPTS) {
                if (script.startsWith(resolve) || script.startsWith(reject)) {
                    return;
                }
            }
            ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivityForResult();
            if (started != null) {
                String answer = lines.isEmpty() ? "@cancel" : lines.poll();
                System.out.println(">> " + answer + "   (for " + started.intent + ")");
                answer(app, started, answer);
                continue;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        System.out.println("!! no reply to call " + id);
    }

    private static void answer(AppHarness app, ShadowActivity.IntentForResult started, String answer) throws IOException {
        if (answer.startsWith("@pick ")) {
            Uri picked = Uri.fromFile(new File(answer.substring(6)).getAbsoluteFile());
            app.answerOk(started, new Intent().setData(picked));
        } else if (answer.startsWith("@photo ")) {
            Uri output = started.intent.getParcelableExtra("output", Uri.class);
            try (InputStream in = Files.newInputStream(Paths.get(answer.substring(7)));
                 OutputStream out = app.activity.getContentResolver().openOutputStream(output)) {
                in.transferTo(out);
            }
            app.answerOk(started, new Intent());
        } else {
            app.answer(started, Activity.RESULT_CANCELED, null);
        }
    }

    private static void print(AppHarness app) {
        for (String script : app.newScripts()) {
            System.out.println("<< " + script);
        }
    }

    /** {"action", "data", "type", "clip", "extras": {name: value}}: whole numbers become int extras. */
    static Intent intent(String json) throws Exception {
        JSONObject spec = new JSONObject(json);
        Intent intent = new Intent(spec.optString("action", null));
        String data = spec.optString("data", null);
        String type = spec.optString("type", null);
        if (data != null && type != null) {
            intent.setDataAndType(Uri.parse(data), type);
        } else if (data != null) {
            intent.setData(Uri.parse(data));
        } else if (type != null) {
            intent.setType(type);
        }
        if (spec.has("clip")) {
            intent.setClipData(ClipData.newRawUri("", Uri.parse(spec.getString("clip"))));
        }
        JSONObject extras = spec.optJSONObject("extras");
        if (extras != null) {
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.get(key);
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

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
