package unnamed;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

/** Library copy (appcompat's framework wrapper of its ActionMode). */
public final class xe0 extends SupportActionModeWrapper {
    public xe0(Context context, androidx.appcompat.view.ActionMode mode) {
        super(context, mode);
    }
}
