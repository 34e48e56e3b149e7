/*
 * Wraps an editor's input connection and keeps the EditText it serves. No method is overridden, so
 * every call passes to the wrapped target.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/** Library copy (the emoji input connection). */
public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;

    public EmojiInputConnection(EditorInfo editorInfo, InputConnection target, EditText editText) {
        // false is InputConnectionWrapper's mutable flag.
        super(target, false);
        this.editText = editText;
    }
}
