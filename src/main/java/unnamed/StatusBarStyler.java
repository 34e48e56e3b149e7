/*
 * Sets a window up for edge-to-edge drawing: the decor stops fitting system windows, each bar
 * takes its config's scrim colour, and icon appearance follows the two dark flags; adjustLayout is
 * an empty hook for subclasses.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Edge-to-edge system bars, Android 8 to 8.1; subclasses add what newer releases offer. */
public class StatusBarStyler {

    public void setUp(StatusBarConfig statusBar, StatusBarConfig navigationBar, Window window, View view, boolean statusBarDark, boolean navigationBarDark) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(statusBar.scrim);
        window.setNavigationBarColor(navigationBar.scrim);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, view);
        // Light appearance means dark icons, so a dark bar is negated: statusBarDark true gives
        // setAppearanceLightStatusBars(false), which gives light icons.
        controller.setAppearanceLightStatusBars(!statusBarDark);
        controller.setAppearanceLightNavigationBars(!navigationBarDark);
    }

    public void adjustLayout(Window window) {
    }
}
