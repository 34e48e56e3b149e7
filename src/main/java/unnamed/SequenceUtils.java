/*
 * Static wrappers: one wraps an iterator in a LazySequence, and the other collects a Kotlin
 * Sequence into a List through SequencesKt.toList.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Sequence helpers. */
public final class SequenceUtils {
    public static LazySequence asSequence(Iterator iterator) {
        return new LazySequence(iterator);
    }

    public static List toList(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}
