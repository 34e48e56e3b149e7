// Stand-in for ML Kit's text recognizer com.google.mlkit.vision.text.internal.zzn (TextRecognizerImpl): process
// runs its task (TesseractTask, as ML Kit's native recognizer cannot run on a JVM) and returns the text.
package com.google.mlkit.vision.text.internal;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Executor;

import unnamed.RecognizerOptions;
import unnamed.RecognizerTask;
import unnamed.UsageLoggers;

public class zzn implements Closeable {
    public final RecognizerTask task;
    public final Executor executor;
    public final UsageLoggers logger;
    public final RecognizerOptions options;

    public zzn(RecognizerTask task, Executor executor, UsageLoggers logger, RecognizerOptions options) {
        this.task = task;
        this.executor = executor;
        this.logger = logger;
        this.options = options;
    }

    /** Recognizes the text in the bitmap. */
    public String process(Bitmap bitmap) throws IOException, InterruptedException {
        return task.recognize(bitmap);
    }

    @Override
    public void close() {
    }
}
