/*
 * Yields ints from first toward last by step, returning last as the final value; nextInt ends the
 * sequence only when the current value equals last.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntRangeIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int last;
    public boolean hasNext;
    public int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean z = true;
        // Empty when stepping up past last or down below it, e.g. first 5, last 1, step 1 gives no
        // values.
        if (step <= 0 ? first < last : first > last) {
            z = false;
        }
        this.hasNext = z;
        this.next = !z ? last : first;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public int nextInt() {
        int value = this.next;
        if (value == this.last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
            return value;
        }
        // For example first 1, last 7, step 3 yields 1, 4, then 7, which clears hasNext.
        this.next = this.step + value;
        return value;
    }

    @Override
    public Object next() {
        return nextInt();
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
