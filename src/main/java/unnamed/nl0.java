package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

/** Library copy (ViewCompat's animators). */
public final class nl0 {
    public static final WeakHashMap a = new WeakHashMap();

    public static yl0 a(View view) {
        return new yl0(ViewCompat.animate(view));
    }
}
