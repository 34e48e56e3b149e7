package unnamed;

/** A set kept as sorted hashes with the keys beside them. */
public final class HashArraySet {
    public int size;
    public int[] hashes = new int[0];
    public Object[] keys = new Object[0];
}
