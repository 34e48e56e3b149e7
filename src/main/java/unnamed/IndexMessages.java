package unnamed;

public abstract class IndexMessages {
    /** The message for a position index outside 0..size. */
    public static String format(int index, int size, String desc) {
        if (index < 0) {
            return desc + " (" + index + ") must not be negative";
        }
        return desc + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
