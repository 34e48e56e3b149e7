/*
 * Hands out its stored iterator on the first iterator() call and clears the field, so a second
 * call throws IllegalStateException instead of quietly yielding nothing.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** A sequence over an iterator; it can be iterated once. */
public final class LazySequence implements Sequence {
    private Iterator source;

    public LazySequence(Iterator source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        Iterator result = source;
        if (result == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        source = null;
        return result;
    }
}
