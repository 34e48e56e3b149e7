/*
 * An immutable pair of a feature name and a FeatureVersion, usable as a map key. Equality compares
 * both fields null-safely, and the hash comes from the same two fields, so equal keys always land
 * together.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class FeatureKey {

	public final FeatureName key;
	public final FeatureVersion feature;

	public FeatureKey(FeatureName aKey, FeatureVersion aFeature) {
		this.key = aKey;
		this.feature = aFeature;
	}

	public final boolean equals(Object other) {
		if (other != null && other instanceof FeatureKey) {
			FeatureKey fk = (FeatureKey) other;
			return Objects.equals(this.key, fk.key)
				&& Objects.equals(this.feature, fk.feature);
		}
		return false;
	}

	public final int hashCode() {
		return Arrays.hashCode(new Object[] { this.key, this.feature });
	}

	public final String toString() {
		// toString lists the key and then the feature, each labelled.
		MultiTypeHolder helper = new MultiTypeHolder(this);
		helper.add(this.key, "key");
		helper.add(this.feature, "feature");
		return helper.toString();
	}
}
