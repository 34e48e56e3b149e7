/*
 * Walks a CompactMap's entry set and returns keys, entries or values depending on mode, and
 * removes through that same iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Iterates a CompactMap: mode 0 keys, 1 entries, 2 values. */
public final class CompactMapIterator implements Iterator {
    public final Iterator entries;
    public final int mode;

    public CompactMapIterator(CompactMap map, int mode) {
        this.entries = map.entrySet().iterator();
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) entries.next();
        // Any mode other than 0 or 1 returns values, so mode 5 behaves like mode 2.
        return mode == 0 ? entry.getKey() : mode == 1 ? entry : entry.getValue();
    }

    @Override
    public void remove() {
        // Removes from CompactMap's backing HashMap, because entrySet is a view of that map.
        entries.remove();
    }
}
