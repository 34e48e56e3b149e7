/*
 * Values view over one of two map types, chosen by the constructor: kind 0 for a CompactMap and
 * kind 1 for a BackedViewMap. Each operation switches on the kind. For kind 0, most calls fall
 * back to the AbstractCollection defaults, which go through iterator(). For kind 1, the view
 * delegates to the map where it can. When removing through the iterator throws
 * UnsupportedOperationException, it falls back to finding matching entries and removing them by
 * key. Changes made through the view write through to the backing map.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class MapCollectionView extends AbstractCollection {
    public final int viewKind;
    public final AbstractMap backingMap;

    /**
     * Kind 0: the view reads a CompactMap.
     */
    public MapCollectionView(CompactMap map) {
        super();
        this.viewKind = 0;
        this.backingMap = map;
    }

    /**
     * Kind 1: the view reads a BackedViewMap.
     */
    public MapCollectionView(BackedViewMap map) {
        super();
        this.viewKind = 1;
        this.backingMap = map;
    }

    /**
     * Clearing the view clears the whole backing map.
     */
    @Override
    public final void clear() {
        int kind = this.viewKind;
        AbstractMap map = this.backingMap;
        switch (kind) {
            case 0 -> {
                ((CompactMap) map).clear();
                return;
            }
            default -> {
                ((BackedViewMap) map).clear();
                return;
            }
        }
    }

    @Override
    public boolean contains(Object o) {
        // Kind 1 asks the map's containsValue directly; kind 0 scans values one by one through
        // iterator().
        switch (this.viewKind) {
            case 1 -> {
                return ((BackedViewMap) this.backingMap).containsValue(o);
            }
            default -> {
                return super.contains(o);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.viewKind) {
            case 1 -> { return ((BackedViewMap) this.backingMap).isEmpty(); }
            default -> { return super.isEmpty(); }
        }
    }

    /**
     * Kind 0 uses the values iterator of the map's delegate when delegate() returns one, and
     * otherwise a CompactMapIterator in mode 2. Kind 1 walks the entry set and yields each entry's
     * value.
     */
    @Override
    public final Iterator iterator() {
        int kind = this.viewKind;
        AbstractMap map = this.backingMap;
        switch (kind) {
            case 0 -> {
                CompactMap source = (CompactMap) map;
                Map entries = source.delegate();
                return entries != null ? entries.values().iterator() : new CompactMapIterator(source, 2);
            }
            default -> {
                Iterator entryIterator = ((BackedViewMap) map).entrySet().iterator();
                return new EntryValueIterator(entryIterator);
            }
        }
    }

    @Override
    public boolean remove(Object o) {
        switch (this.viewKind) {
            case 1 -> {
                BackedViewMap map = (BackedViewMap) this.backingMap;
                boolean z;
                // AbstractCollection.remove removes through the iterator, which is why it can
                // throw UnsupportedOperationException here.
                try {
                    z = super.remove(o);
                } catch (UnsupportedOperationException e) {
                    // Fall back to removing the first entry that holds the value
                    Iterator iterator = map.entrySet().iterator();
                    Object mapEntry;
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }
                        mapEntry = iterator.next();
                    } while (!StringUtils.equal(o, ((Map.Entry) mapEntry).getValue()));
                    // Only the first entry whose value matches is removed, so a value held under
                    // two keys stays under the other key; false means no entry held the value.
                    map.remove(((Map.Entry) mapEntry).getKey());
                    z = true;
                }
                return z;
            }
            default -> { return super.remove(o); }
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.viewKind) {
            case 1 -> {
                BackedViewMap map = (BackedViewMap) this.backingMap;
                boolean z;
                try {
                    // A null collection throws NullPointerException here, which the catch below
                    // does not handle.
                    if (collection == null) {
                        throw null;
                    }
                    z = super.removeAll(collection);
                } catch (UnsupportedOperationException e) {
                    // Collects the keys whose values occur in the collection and removes those
                    // keys from the parent's key set. For example, entries a→1, b→2 and c→1 with
                    // collection {1} give {a, c}, leaving only b.
                    HashSet set = new HashSet();
                    Iterator iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Object mapEntry = iterator.next();
                        if (collection.contains(((Map.Entry) mapEntry).getValue())) {
                            set.add(((Map.Entry) mapEntry).getKey());
                        }
                    }
                    z = map.parent.keys().removeAll(set);
                }
                return z;
            }
            default -> { return super.removeAll(collection); }
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (this.viewKind) {
            case 1 -> {
                BackedViewMap map = (BackedViewMap) this.backingMap;
                boolean z;
                try {
                    if (collection == null) {
                        throw null;
                    }
                    z = super.retainAll(collection);
                } catch (UnsupportedOperationException e) {
                    // Keys whose values occur in the collection are kept; all other keys are
                    // removed from the parent's key set. With a→1, b→2 and collection {1}, only a
                    // remains.
                    HashSet set = new HashSet();
                    Iterator iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Object mapEntry = iterator.next();
                        if (collection.contains(((Map.Entry) mapEntry).getValue())) {
                            set.add(((Map.Entry) mapEntry).getKey());
                        }
                    }
                    z = map.parent.keys().retainAll(set);
                }
                return z;
            }
            default -> { return super.retainAll(collection); }
        }
    }

    @Override
    public final int size() {
        int kind = this.viewKind;
        AbstractMap map = this.backingMap;
        switch (kind) {
            // Kind 0 asks the map itself; kind 1 reports the size of the map's backing store.
            case 0 -> { return ((CompactMap) map).size(); }
            default -> { return ((BackedViewMap) map).backing.size(); }
        }
    }
}
