/*
 * Pairs a bitmap with the width and height it had when the holder was built.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapHolder {
    /**
     * Volatile, so a bitmap swapped in later is seen by other threads; width and height are not
     * updated when it changes.
     */
    public volatile Bitmap bitmap;

    public final int height;

    public final int width;

    /**
     * A null bitmap throws a NullPointerException at getWidth.
     */
    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }
}
