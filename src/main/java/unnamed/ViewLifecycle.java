/*
 * Abstract contract for attaching to a parent ViewGroup and detaching.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewLifecycle {
    public abstract void attachTo(ViewGroup viewGroup);

    public abstract void detach();
}
