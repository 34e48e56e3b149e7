package unnamed;

import android.view.Window;
import android.view.WindowManager;

/** Android 9: the content also reaches under a display cutout on the short edges. */
public class StatusBarStyler28 extends StatusBarStyler {

    @Override
    public void adjustLayout(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }
}
