/*
 * Starts a drawable's animation when it is an AnimatedVectorDrawable; any other drawable, or null,
 * is left untouched.
 */
package unnamed;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

public abstract class AnimatedVectorHelper {
    public static void startIfAnimated(Drawable d) {
        if (d instanceof AnimatedVectorDrawable) ((AnimatedVectorDrawable) d).start();
    }
}
