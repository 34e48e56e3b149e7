/*
 * Holds the appcompat delegate state that an action-mode callback reads and writes: the window,
 * the current mode with its view and popup, the popup's show task, the fade animation and the
 * sub-decor.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewPropertyAnimatorCompat;

/** Library copy (appcompat's delegate), with the fields its action-mode callback touches. */
public final class AppCompatDelegateState {
    public Window window;
    public Object actionMode;
    public View actionModeView;
    public Object actionModePopup;
    public Runnable showActionModePopup;
    public ViewPropertyAnimatorCompat fadeAnim;
    public ViewGroup subDecor;

    public void updateBackInvokedCallbackState() {
        throw new UnsupportedOperationException("AppCompatDelegateState.updateBackInvokedCallbackState");
    }
}
