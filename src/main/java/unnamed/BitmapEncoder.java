package unnamed;

import android.graphics.Bitmap;

/** Turns a scaled photo into the value AppUpdateContinuation kind 1 returns; nothing runs that kind yet. */
public final class BitmapEncoder {
    public static Object encode(Bitmap bitmap) {
        throw new UnsupportedOperationException("BitmapEncoder.encode: no caller runs AppUpdateContinuation kind 1 yet");
    }
}
