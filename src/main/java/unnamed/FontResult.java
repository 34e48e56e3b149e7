/*
 * Result of a font load: either a typeface with code 0, or a result code with no typeface.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontResult {
    public final Typeface typeface;
    public final int resultCode;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.resultCode = 0;
    }

    /**
     * Used when no typeface is available; typeface stays null, so callers check resultCode before
     * using it.
     */
    public FontResult(int resultCode) {
        this.typeface = null;
        this.resultCode = resultCode;
    }
}
