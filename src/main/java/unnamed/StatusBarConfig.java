package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/** How one system bar looks: kind 2 dark (light icons), kind 1 light (dark icons), on scrim. */
public final class StatusBarConfig {
    public final int kind;
    public final int scrim;
    public final int nightMode;
    /** Resources to "are the bar's icons drawn for a dark background". */
    public final UnaryFunction<Resources, Boolean> darkCheck;

    public StatusBarConfig(int kind, int scrim) {
        this.kind = kind;
        this.scrim = scrim;
        this.nightMode = kind == 2 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        final boolean dark = kind == 2;
        this.darkCheck = resources -> dark;
    }
}
