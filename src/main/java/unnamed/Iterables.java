/*
 * Converts between Java iterators, Kotlin sequences and iterables through SequencesKt.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Iterator, sequence and iterable conversions. */
public final class Iterables {
    /**
     * The sequence wraps the one iterator given, so it can be iterated only once.
     */
    public static Sequence fromIterator(Iterator iterator) {
        return SequencesKt.asSequence(iterator);
    }

    public static Iterable toIterable(Sequence sequence) {
        return SequencesKt.asIterable(sequence);
    }
}
