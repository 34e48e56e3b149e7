/*
 * Holds SIZES, one public int array of three fixed values.
 */
package unnamed;

public abstract class SizeTable {
    public static final int[] SIZES = {13, 15, 14};
}
