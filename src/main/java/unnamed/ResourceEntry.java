package unnamed;

/** One source of the asset host's pages; resolveRequest asks the entries in order. */
public class ResourceEntry {
    public final ContentInfoWrapper resource;

    public ResourceEntry(ContentInfoWrapper resource) {
        this.resource = resource;
    }
}
