package unnamed;

import android.content.SharedPreferences;

/**
 * A small holder selected by kind. 4: the sync client's SharedPreferences ("propojeni"); 27: the
 * asset loader (an AssetRequestHandler) that AssetRequestHandler.resolveRequest serves pages with.
 */
public class ContentInfoWrapper {
    public final int kind;
    public final Object handler;

    public ContentInfoWrapper(int kind, Object handler) {
        this.kind = kind;
        this.handler = handler;
    }

    /** Kind 4: stores one string in the preferences. */
    public void putString(String key, String value) {
        ((SharedPreferences) this.handler).edit().putString(key, value).apply();
    }
}
