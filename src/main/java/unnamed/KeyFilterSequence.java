/*
 * A lazy Sequence that yields only the source items the predicate accepts.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** The items of a sequence that the predicate accepts. */
public final class KeyFilterSequence implements Sequence {
    public final Sequence source;
    public final Function1 predicate;

    public KeyFilterSequence(Sequence source, Function1 predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        // Builds a new filtered view on each call, so the predicate runs only as the iterator
        // advances.
        return SequencesKt.filter(source, predicate).iterator();
    }
}
