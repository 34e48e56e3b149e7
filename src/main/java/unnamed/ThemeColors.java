/*
 * Constants and lookups for theme colours: two fixed ARGB backgrounds, single-entry state sets for
 * building a ColorStateList, and forwards to appcompat's ThemeUtils that resolve a theme attribute
 * as a colour, a disabled colour or a colour state list.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ThemeUtils;

/** The app's background colours, which the system bars take; theme colour lookups and the view state sets tint lists use. */
public final class ThemeColors {
    public static final int dark = 0xFF0A0A0B;
    public static final int light = 0xFFF4F5F7;
    /**
     * The minus sign marks the state as required to be absent, so this set matches a view that is
     * not enabled.
     */
    public static final int[] DISABLED_STATES = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATES = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATES = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATES = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATES = new int[0];

    public static int getThemeColor(Context context, int attr) {
        return ThemeUtils.getThemeAttrColor(context, attr);
    }

    public static int getDisabledThemeColor(Context context, int attr) {
        return ThemeUtils.getDisabledThemeAttrColor(context, attr);
    }

    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        return ThemeUtils.getThemeAttrColorStateList(context, attr);
    }
}
