package unnamed;

import java.util.Collection;

/** The collection a Factory keeps under one key; an inner view shares its ancestor's state. */
public class CollectionHolder {
    public final Factory parent;
    public final Object key;
    public Collection delegate;
    public final CollectionHolder ancestor;

    public CollectionHolder(Factory parent, Object key, Collection delegate, CollectionHolder ancestor) {
        this.parent = parent;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    public void refreshIfEmpty() {
        if (ancestor != null) {
            ancestor.refreshIfEmpty();
        }
    }

    /** Drops the key from the parent once its collection is empty. */
    public void removeIfEmpty() {
        if (ancestor != null) {
            ancestor.removeIfEmpty();
        } else if (delegate.isEmpty()) {
            parent.keys().remove(key);
        }
    }
}
