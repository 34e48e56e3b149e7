package unnamed;

import java.util.AbstractList;

/** List that can be frozen: once not mutable, every change throws. */
public abstract class AbstractMutableList extends AbstractList implements GrowList {
    public boolean isMutable;

    public AbstractMutableList(boolean isMutable) {
        this.isMutable = isMutable;
    }

    public final void checkMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}
