/*
 * Object-reference array that grows on writes past its end, while reads at or past the end return
 * null. Growth swaps in a new AtomicReferenceArray held in a volatile field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ExpandableArray {
    private volatile AtomicReferenceArray<Object> array;

    public ExpandableArray(final int n) {
        this.array = new AtomicReferenceArray<Object>(n);
    }

    public final int length() {
        return this.array.length();
    }

    public final Object get(final int n) {
        final AtomicReferenceArray<Object> array = this.array;
        if (n < array.length()) {
            return array.get(n);
        }
        return null;
    }

    public final void set(final int i, final Object obj) {
        final AtomicReferenceArray<Object> array = this.array;
        final int length = array.length();
        if (i < length) {
            array.set(i, obj);
            return;
        }
        // The new length is the larger of i + 1 and twice the old length. Length 4 with i = 5
        // gives 8, with i = 9 gives 10, and length 0 gives i + 1.
        final int n = i + 1;
        final int n2 = length * 2;
        int n3;
        if (n < n2) {
            n3 = n2;
        }
        else {
            n3 = n;
        }
        final AtomicReferenceArray<Object> atomicReferenceArray = new AtomicReferenceArray<Object>(n3);
        for (int j = 0; j < length; ++j) {
            atomicReferenceArray.set(j, array.get(j));
        }
        atomicReferenceArray.set(i, obj);
        this.array = atomicReferenceArray;
    }
}
