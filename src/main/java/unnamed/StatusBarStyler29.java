/*
 * Runs the inherited setup and then turns off the system's contrast enforcement on both bars, so
 * each bar shows only the scrim colour that setUp gave it.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** Android 10: the system adds no contrast scrim of its own. */
public class StatusBarStyler29 extends StatusBarStyler28 {

    @Override
    public void setUp(StatusBarConfig statusBar, StatusBarConfig navigationBar, Window window, View view, boolean statusBarDark, boolean navigationBarDark) {
        super.setUp(statusBar, navigationBar, window, view, statusBarDark, navigationBarDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
