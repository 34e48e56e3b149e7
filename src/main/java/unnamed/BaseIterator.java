/*
 * Subclasses are read-only iterators: remove always throws UnsupportedOperationException and
 * cannot be overridden.
 */
package unnamed;

import java.util.Iterator;

/** A read-only iterator. */
public abstract class BaseIterator implements Iterator {
    public BaseIterator(int kind) {
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
