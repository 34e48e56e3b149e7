package unnamed;

import java.util.ArrayList;

/** The ordered ResourceEntry list of an AssetRequestHandler (its owner). */
public final class ResourceRegistry {
    public final ArrayList entries;

    public ResourceRegistry(ArrayList entries) {
        this.entries = entries;
    }
}
