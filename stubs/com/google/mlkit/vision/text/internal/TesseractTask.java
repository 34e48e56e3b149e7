// Stand-in for ML Kit's native text recognition task (the task behind the recognizer zzn), which cannot run on a
// JVM: it hands the bitmap as a PNG to Debian's tesseract-ocr (`tesseract` CLI, Czech and English).
package com.google.mlkit.vision.text.internal;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.RecognizerTask;

public final class TesseractTask implements RecognizerTask {
    @Override
    public String recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File image = File.createTempFile("ocr", ".png");
        String base = image.getPath().substring(0, image.getPath().length() - 4);
        File text = new File(base + ".txt");
        Process process = null;
        try {
            try (OutputStream out = new FileOutputStream(image)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("The bitmap could not be written as PNG");
                }
            }
            // Output goes to base.txt, so waiting stays interruptible (the caller's time limit).
            process = new ProcessBuilder("tesseract", image.getPath(), base, "-l", "ces+eng")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (process.waitFor() != 0) {
                throw new IOException("tesseract exited with " + process.exitValue());
            }
            return new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).trim();
        } finally {
            if (process != null) {
                process.destroy();
            }
            image.delete();
            text.delete();
        }
    }
}
