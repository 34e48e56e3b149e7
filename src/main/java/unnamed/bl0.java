package unnamed;

import android.view.View;

/** Library copy (ViewCompat's insets request). */
public final class bl0 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
