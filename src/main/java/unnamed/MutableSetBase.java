package unnamed;

import java.util.AbstractSet;

/** A mutable set whose size comes from getSize. */
public abstract class MutableSetBase extends AbstractSet {
    public MutableSetBase(int kind) {
    }

    public abstract int getSize();

    @Override
    public int size() {
        return getSize();
    }
}
