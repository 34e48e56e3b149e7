/*
 * Map held in two parallel arrays where keysArray[i] maps to valuesArray[i] for every i below
 * entryCount. Lookups scan those slots in order with StringUtils.areEqual, and removeAt shifts
 * later entries left so the live entries stay packed at the front.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

/** A map kept in two parallel arrays. */
public final class HashArrayMap {
    public Object[] keysArray = new Object[0];
    public Object[] valuesArray = new Object[0];
    public int entryCount;

    /** Index of key, or -1. */
    public int findKey(Object key) {
        // Only the first entryCount slots are searched; a later slot is never matched even if it
        // holds a key.
        for (int i = 0; i < entryCount; i++) {
            if (StringUtils.areEqual(keysArray[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return findKey(key) >= 0;
    }

    public boolean containsAllEntries(Collection entries) {
        for (Object item : entries) {
            // An element that is not a Map.Entry makes the result false; an empty collection gives
            // true.
            if (!(item instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) item;
            int index = findKey(entry.getKey());
            if (index < 0 || !StringUtils.areEqual(valuesArray[index], entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return entryCount == 0;
    }

    public void clear() {
        // Fresh empty arrays replace the old ones rather than nulling their slots.
        keysArray = new Object[0];
        valuesArray = new Object[0];
        entryCount = 0;
    }

    /** This copy has no read-only mode, so every map may change. */
    public void checkIsMutable() {
    }

    public void removeAt(int index) {
        // Example: entryCount 5 and index 1 give tail 3, so slots 2 to 4 move to 1 to 3, and slot
        // 4 is then cleared.
        int tail = entryCount - index - 1;
        System.arraycopy(keysArray, index + 1, keysArray, index, tail);
        System.arraycopy(valuesArray, index + 1, valuesArray, index, tail);
        entryCount--;
        // Nulling the vacated last slot drops the arrays' reference to the removed key and value.
        keysArray[entryCount] = null;
        valuesArray[entryCount] = null;
    }
}
