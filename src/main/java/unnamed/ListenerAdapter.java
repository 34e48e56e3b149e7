package unnamed;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/** Library copy (an animator listener over an owner, chosen by kind). */
public final class ListenerAdapter extends ViewPropertyAnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public ListenerAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
