package unnamed;

import java.util.AbstractList;

/** A list that copies itself into arrays. */
public abstract class ListImpl extends AbstractList {
    /** Copies the elements to the start of target; returns how many were copied. */
    public int copyToArray(Object[] target) {
        Object[] elements = toArray();
        System.arraycopy(elements, 0, target, 0, elements.length);
        return elements.length;
    }
}
