/*
 * Reads or replaces the locale list of a Configuration, unwrapping a LocaleListWrapper to the
 * platform locales it holds.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleCompat {
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void setLocales(Configuration configuration, LocaleListWrapper localeList) {
        configuration.setLocales(localeList.impl.locales);
    }
}
