/*
 * Text watcher tied to one EditText. Its three TextWatcher callbacks and
 * processTextOnEnablingEvent have empty bodies, so edits pass through unchanged. initCallback
 * starts null.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/** Library copy (the emoji text watcher of an EditText). */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public EmojiCompat.InitCallback initCallback;
    /**
     * Starts true; no code here reads or changes it.
     */
    public boolean enabled = true;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Static with an empty body: does nothing for any EditText or load state.
     */
    public static void processTextOnEnablingEvent(EditText editText, int loadState) {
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
