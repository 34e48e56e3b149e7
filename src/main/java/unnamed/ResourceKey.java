package unnamed;

/** The work processor an AssetRequestHandler stops work on (WorkManager copy). */
public final class ResourceKey {
}
