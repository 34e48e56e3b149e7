/*
 * A parcelable name-and-version value whose effective version is the stored version, unless that
 * is -1, in which case the fallback number is used instead. Equality, hashing, toString and
 * parceling all go through resolveVersion, so two objects whose raw numbers differ but resolve to
 * the same value are equal. The fallback field itself takes no part in equality.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class FeatureVersion extends ParcelableBase {

    public static final Parcelable.Creator<FeatureVersion> CREATOR = new ParcelableCreatorFactory(3);
    public final String name;

    public final int fallbackVersion;
    public final long version;

    public FeatureVersion(int aFallbackVersion, long aVersion, String aName) {
        this.name = aName;
        this.fallbackVersion = aFallbackVersion;
        this.version = aVersion;
    }

    /**
     * This form sets the fallback to -1, so a version of -1 here still resolves to -1.
     */
    public FeatureVersion(String aName, long aVersion) {
        this.name = aName;
        this.version = aVersion;
        this.fallbackVersion = -1;
    }

    /**
     * Example: version -1 with fallback 3 resolves to 3, while version 7 resolves to 7 whatever
     * the fallback is.
     */
    public final long resolveVersion() {
        if (this.version == -1) {
            return this.fallbackVersion;
        }
        return this.version;
    }

    public final boolean equals(Object anObject) {
        if (anObject instanceof FeatureVersion) {
            FeatureVersion other = (FeatureVersion) anObject;

            // Compare the name field
            String name = this.name;
            String otherName = other.name;
            boolean namesMatch = (name != null && name.equals(otherName))
                    || (name == null && otherName == null);

            // Compare the version field using resolveVersion
            boolean versionsMatch = this.resolveVersion() == other.resolveVersion();

            // Return true only if both fields match
            return namesMatch && versionsMatch;
        }
        return false;
    }

    public final int hashCode() {
        Object[] hashFields = new Object[2];
        hashFields[0] = this.name;
        hashFields[1] = resolveVersion();
        return Arrays.hashCode(hashFields);
    }

    public final String toString() {
        MultiTypeHolder helper = new MultiTypeHolder(this);
        helper.add(this.name, "name");
        helper.add(resolveVersion(), "version");
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the name as field 1, the raw fallback int as field 2 (4 bytes) and the resolved
        // version as field 3 (an 8-byte long), inside a header whose start position is passed back
        // to finishObjectHeader to close the object.
        int position = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeString(dest, 1, name);
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(fallbackVersion);
        // Because the resolved value is written, a stored -1 goes into the parcel as the fallback
        // number.
        long resolvedVersion = resolveVersion();
        ParcelWriter.writeFieldHeader(dest, 3, 8);
        dest.writeLong(resolvedVersion);
        ParcelWriter.finishObjectHeader(dest, position);
    }
}
