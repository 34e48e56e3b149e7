package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Library copy (the emoji text watcher of an EditText). */
public final class ym implements TextWatcher {
    public final EditText b;
    public xm c;
    public boolean d = true;

    public ym(EditText editText) {
        this.b = editText;
    }

    public static void a(EditText editText, int loadState) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
