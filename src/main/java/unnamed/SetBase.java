package unnamed;

import java.util.AbstractSet;

/** A set that copies itself into arrays. */
public abstract class SetBase extends AbstractSet {
    public SetBase(int kind) {
    }

    /** Copies the elements to the start of target; returns how many were copied. */
    public abstract int copyToArray(Object[] target);
}
