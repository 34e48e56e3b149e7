package unnamed;

public interface FeatureApplier {
	/**
	 * Applies the feature to the instance, with the given Continuation2.
	 */
	Object apply(Object instance, Continuation2 cont);
}
