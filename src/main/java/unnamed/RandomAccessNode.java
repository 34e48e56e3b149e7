/*
 * Adds the RandomAccess marker to CollectionHolder and passes all four constructor arguments
 * unchanged to the superclass.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

/** A CollectionHolder over a random-access list. */
public final class RandomAccessNode extends CollectionHolder implements RandomAccess {
    public RandomAccessNode(Factory parent, Object key, List delegate, CollectionHolder ancestor) {
        super(parent, key, delegate, ancestor);
    }
}
