/*
 * Holds one LocaleListImpl in a final field set by the constructor.
 */
package unnamed;

public final class LocaleListWrapper {
    public final LocaleListImpl impl;

    public LocaleListWrapper(LocaleListImpl impl) {
        this.impl = impl;
    }
}
