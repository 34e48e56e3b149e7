/*
 * Walks slots 0 to entryCount-1 of a HashArrayMap's parallel key and value arrays in order, giving
 * immutable key-value entries in mode 0 and bare keys in every other mode.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates a HashArrayMap: mode 0 gives entries, other modes keys. */
public final class MapViewIterator implements Iterator {
    public final HashArrayMap map;
    public final int mode;
    public int index;

    public MapViewIterator(HashArrayMap map, int mode) {
        this.map = map;
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return index < map.entryCount;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // index advances before the slot is read, so each slot is handed out once.
        int i = index++;
        return mode == 0 ? new AbstractMap.SimpleImmutableEntry(map.keysArray[i], map.valuesArray[i]) : map.keysArray[i];
    }
}
