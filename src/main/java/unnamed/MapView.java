/*
 * Reads, size and removals go straight to the backing map with no copying, so the view always
 * shows the map's current content, while add and addAll throw in both modes. remove, removeAll and
 * retainAll call checkIsMutable on the map before changing anything. removeAll and retainAll then
 * reuse the superclass's element-by-element logic.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

// Set view over a HashArrayMap: mode 0 exposes the entries, any other mode the keys.
public final class MapView extends MutableSetBase {
    public final int mode;
    public final HashArrayMap backing;

    public MapView(HashArrayMap backing, int mode) {
        super(0);
        this.mode = mode;
        this.backing = backing;
    }

    /**
     * Always throws. In mode 0 a non-entry argument fails the cast with ClassCastException before
     * that, and a null argument fails with NullPointerException.
     */
    public final boolean add(Object obj) {
        switch (mode) {
            case 0:
                ((Map.Entry) obj).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean addAll(Collection collection) {
        int i = mode;
        // getClass() on a null collection throws NullPointerException before the
        // unsupported-operation error.
        collection.getClass();
        switch (i) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int getSize() {
        int i = mode;
        HashArrayMap supplementalData = backing;
        switch (i) {
            case 0:
                // Both modes report entryCount, because the map holds exactly one entry per key.
                return supplementalData.entryCount;
            default:
                return supplementalData.entryCount;
        }
    }

    public final void clear() {
        int i = mode;
        HashArrayMap supplementalData = backing;
        switch (i) {
            case 0:
                supplementalData.clear();
                return;
            default:
                supplementalData.clear();
                return;
        }
    }

    public final boolean contains(Object obj) {
        int mode = this.mode;
        HashArrayMap backing = this.backing;
        switch (mode) {
            case 0:
                // An entry matches only if its key is present and the stored value equals its
                // value. For example, with {a=1}, (a,1) gives true, (a,2) gives false and a plain
                // string gives false.
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    int index = backing.findKey(entry.getKey());
                    if (index >= 0) {
                        Object[] objArr = backing.valuesArray;
                        objArr.getClass();
                        return StringUtils.areEqual(objArr[index], entry.getValue());
                    }
                }
                return false;
            default:
                return backing.containsKey(obj);
        }
    }

    public boolean containsAll(Collection collection) {
        switch (mode) {
            case 0:
                collection.getClass();
                // Entry mode hands the whole collection to the map's own check; key mode uses the
                // superclass loop.
                return backing.containsAllEntries(collection);
            default:
                return super.containsAll(collection);
        }
    }

    public final boolean isEmpty() {
        int i = mode;
        HashArrayMap supplementalData = backing;
        switch (i) {
            case 0:
                return supplementalData.isEmpty();
            default:
                return supplementalData.isEmpty();
        }
    }

    public final Iterator iterator() {
        int i = mode;
        HashArrayMap supplementalData = backing;
        switch (i) {
            case 0:
                // The second argument picks what the iterator yields: 0 for entries, 1 for keys.
                return new MapViewIterator(supplementalData, 0);
            default:
                return new MapViewIterator(supplementalData, 1);
        }
    }

    public final boolean remove(Object obj) {
        int i = mode;
        HashArrayMap supplementalData = backing;
        boolean result = true;
        switch (i) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    // checkIsMutable runs before the lookup, even when no matching entry exists.
                    supplementalData.checkIsMutable();
                    int index = supplementalData.findKey(entry.getKey());
                    if (index >= 0) {
                        Object[] objArr = supplementalData.valuesArray;
                        objArr.getClass();
                        // Removes only when the value matches too. With {a=1}, removing (a,2)
                        // returns false and leaves the map as it is.
                        if (StringUtils.areEqual(objArr[index], entry.getValue())) {
                            supplementalData.removeAt(index);
                            return true;
                        }
                    }
                }
                return false;
            default:
                supplementalData.checkIsMutable();
                // Key mode removes by key alone and reports whether the key was found.
                int keyIndex = supplementalData.findKey(obj);
                if (keyIndex < 0) {
                    result = false;
                } else {
                    supplementalData.removeAt(keyIndex);
                }
                return result;
        }
    }

    public final boolean removeAll(Collection collection) {
        int i = mode;
        HashArrayMap supplementalData = backing;
        collection.getClass();
        switch (i) {
            case 0:
                // The null check on the collection runs first, then the mutability check, then the
                // superclass removal.
                supplementalData.checkIsMutable();
                return super.removeAll(collection);
            default:
                supplementalData.checkIsMutable();
                return super.removeAll(collection);
        }
    }

    public final boolean retainAll(Collection collection) {
        int i = mode;
        HashArrayMap supplementalData = backing;
        collection.getClass();
        switch (i) {
            case 0:
                supplementalData.checkIsMutable();
                return super.retainAll(collection);
            default:
                supplementalData.checkIsMutable();
                return super.retainAll(collection);
        }
    }
}
