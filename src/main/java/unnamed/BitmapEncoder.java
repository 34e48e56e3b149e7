package unnamed;

import android.graphics.Bitmap;

/** Turns a scaled photo into the value AppUpdateContinuation label 1 returns; nothing runs that label yet. */
public final class BitmapEncoder {
    public static Object encode(Bitmap bitmap) {
        throw new UnsupportedOperationException("BitmapEncoder.encode: no caller runs AppUpdateContinuation label 1 yet");
    }
}
