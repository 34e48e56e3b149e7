/*
 * Iterator with two modes, fixed by the constructor in kind. Kind 0 walks a BackedViewMap's
 * backing entries and yields each key paired with a new holder wrapping that entry's value list.
 * Kind 1 walks one CollectionHolder's delegate and re-checks before each hasNext and next that the
 * holder still uses the same delegate object. A remove in kind 0 empties the removed value
 * collection, while in kind 1 it calls the holder's removeIfEmpty.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;

public class CollectionIterator implements Iterator {

    /**
     * 0 for map-entry iteration, 1 for iteration over a holder's collection.
     */
    public final int kind;
    public final Object owner;
    public final Iterator iterator;

    /**
     * In kind 1 this is the delegate captured at construction. In kind 0 it is the value
     * collection of the last entry from next, reset to null by remove.
     */
    public Collection collection;

    /**
     * Compares by reference after refreshIfEmpty(): if the holder's delegate is no longer the
     * captured object, iteration stops with ConcurrentModificationException.
     */
    public void checkModCount() {
        CollectionHolder holder = (CollectionHolder) owner;
        holder.refreshIfEmpty();

        if (holder.delegate != collection) {
            throw new ConcurrentModificationException();
        }

    }


    /**
     * Uses the given ListIterator as is, so iteration starts wherever that iterator is positioned.
     */
    public CollectionIterator(CollectionHolder holder, ListIterator listIterator) {
        this.kind = 1;
        owner = holder;
        collection = holder.delegate;
        iterator = listIterator;
    }

    public CollectionIterator(CollectionHolder holder) {
        this.kind = 1;
        this.owner = holder;

        Collection values = holder.delegate;

        this.collection = values;
        Iterator iterator;
        if (values instanceof List) {
            iterator = ((List) values).listIterator();
        } else {
            iterator = values.iterator();
        }

        this.iterator = iterator;
    }

    public CollectionIterator(BackedViewMap mapHolder) {
        this.kind = 0;
        this.owner = mapHolder;
        // No collection is captured yet; next sets it for each entry.
        this.iterator = mapHolder.backing.entrySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.iterator.hasNext();
            default:
                checkModCount();

                return this.iterator.hasNext();
        }
    }



    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry)this.iterator.next();
                // Remembered so that remove can clear this value collection after the entry leaves
                // the map.
                collection = (Collection)entry.getValue();
                Object key = entry.getKey();
                Collection value = (Collection)entry.getValue();
                Factory factory = ((BackedViewMap)this.owner).parent;

                Object wrapped;
                // The value is cast to List, so a map value that is not a List fails here with
                // ClassCastException.
                List list = (List)value;
                CollectionHolder holder;
                // Random-access lists get a RandomAccessNode, and all others a plain
                // CollectionHolder, both built on the same factory and key.
                if (list instanceof RandomAccess) {
                    holder = new RandomAccessNode(factory, key, list, null);
                } else {
                    holder = new CollectionHolder(factory, key, list, null);
                }

                wrapped = holder;
                // The returned entry is immutable, and setValue on it throws
                // UnsupportedOperationException.
                return new AbstractMap.SimpleImmutableEntry(key, wrapped);
            default:
                checkModCount();

                return this.iterator.next();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                // A null collection means next has not been called since construction or since the
                // last remove, and such a call is rejected as an illegal state.
                if ((collection != null) ? true : false) {
                    this.iterator.remove();
                    collection.size();
                    // The entry leaves the backing map before its collection is cleared. Resetting
                    // collection makes a second remove without next fail.
                    collection.clear();
                    collection = null;
                } else {
                    ExceptionThrower.stateError("no calls to next() since the last call to remove()");
                }

                return;
            default:
                this.iterator.remove();
                ((CollectionHolder) owner).removeIfEmpty();
        }
    }
}
