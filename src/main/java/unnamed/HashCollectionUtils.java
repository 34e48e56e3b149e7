/*
 * Looks up a key in a HashArraySet whose first size hashes are sorted. It finds the hash by binary
 * search, then compares keys with StringUtils.areEqual across the run of equal hashes on both
 * sides. A miss returns a negative value that encodes an insertion index.
 */
package unnamed;

import java.util.Arrays;
import java.util.ConcurrentModificationException;

public abstract class HashCollectionUtils {
    public static final int indexOfValue(HashArraySet set, Object obj, int hash) {
        int size = set.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            index = Arrays.binarySearch(set.hashes, 0, size, hash);
        } catch (IndexOutOfBoundsException unused) {
            // A size larger than the arrays makes binarySearch throw, which is reported as
            // concurrent modification.
            throw new ConcurrentModificationException();
        }
        if (index < 0 || StringUtils.areEqual(obj, set.keys[index])) {
            return index;
        }
        // Example: hashes [3,5,5,9] and hash 5 with no matching key; the search lands at 1, end
        // stops at 3, the downward scan stops at hash 3, and ~3 (-4) is returned.
        int end = index + 1;
        while (end < size) {
            if (set.hashes[end] != hash) {
                break;
            }
            if (StringUtils.areEqual(obj, set.keys[end])) {
                return end;
            }
            end++;
        }
        for (int down = index - 1; down >= 0; down--) {
            if (set.hashes[down] != hash) {
                return ~end;
            }
            if (StringUtils.areEqual(obj, set.keys[down])) {
                return down;
            }
        }
        return ~end;
    }
}
