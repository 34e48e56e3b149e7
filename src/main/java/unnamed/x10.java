package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.MenuWrapperICS;

/** Library copy (appcompat's framework wrapper of a support menu). */
public final class x10 extends MenuWrapperICS {
    public x10(Context context, b10 menu) {
        super(context, menu);
    }
}
