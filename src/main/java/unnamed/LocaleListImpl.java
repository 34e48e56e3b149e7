/*
 * Holds one Android LocaleList, set once by the constructor and never replaced.
 */
package unnamed;

import android.os.LocaleList;

public final class LocaleListImpl {
    public final LocaleList locales;

    public LocaleListImpl(LocaleList locales) {
        this.locales = locales;
    }
}
