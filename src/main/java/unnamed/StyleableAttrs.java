package unnamed;

/**
 * Attribute sets read with obtainStyledAttributes; each array is in ascending id order.
 */
public final class StyleableAttrs {
    /** color, alpha, lStar, and the app's own alpha (2130968617) and lStar (2130968737). */
    public static final int[] colorStateListItem = {android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, 2130968617, 2130968737};
    /** The text view's attributes; 14 is its emoji-compat flag. */
    public static final int[] appCompatTextView = new int[0];

    private StyleableAttrs() {
    }
}
