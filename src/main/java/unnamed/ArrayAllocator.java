/*
 * Creates an empty Object array with the same length as the held element array, leaving every slot
 * null.
 */
package unnamed;

public final class ArrayAllocator implements ArrayProvider {

    public final ArrayElement[] entries;

    public ArrayAllocator(ArrayElement[] arrayElementArr) {
        this.entries = arrayElementArr;
    }

    @Override
    public Object create() {
        return new Object[this.entries.length];
    }
}
