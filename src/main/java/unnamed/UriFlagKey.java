/*
 * Immutable key that pairs a Uri with a boolean flag, equal only to another key with an equal uri
 * and the same flag.
 */
package unnamed;

import android.net.Uri;

public final class UriFlagKey {
    public final Uri uri;
    public final boolean enabled;

    public UriFlagKey(Uri uri, boolean enabled) {
        this.uri = uri;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Class<?> otherClass = obj != null ? obj.getClass() : null;
        // A null argument yields a null class here, so the comparison with null returns false.
        if (UriFlagKey.class.equals(otherClass)) {
            obj.getClass();
            UriFlagKey that = (UriFlagKey) obj;
            return this.uri.equals(that.uri) && this.enabled == that.enabled;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares; Boolean.hashCode gives 1231 for true
        // and 1237 for false.
        return (this.uri.hashCode() * 31) + Boolean.hashCode(this.enabled);
    }
}
