package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;

/** Recognition task behind a text recognizer, and the factory that builds it from options. */
public interface RecognizerTask {
    /** Returns the text read from the bitmap, its lines separated by line breaks. */
    String recognize(Bitmap bitmap) throws IOException, InterruptedException;

    interface Factory {
        RecognizerTask create(RecognizerOptions options);
    }
}
