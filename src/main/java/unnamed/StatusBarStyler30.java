package unnamed;

import android.view.Window;
import android.view.WindowManager;

/** Android 11 and newer: the content reaches under every display cutout. */
public class StatusBarStyler30 extends StatusBarStyler29 {

    @Override
    public void adjustLayout(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        window.setAttributes(attributes);
    }
}
