package unnamed;

/** One source of the asset host's pages; resolveRequest asks the entries in order. */
public class ResourceEntry {
    public final ContentInfoWrapper resource;
    /** The same holder, under the name MainActivity reads. */
    public final ContentInfoWrapper handler;

    public ResourceEntry(ContentInfoWrapper resource) {
        this.resource = resource;
        this.handler = resource;
    }
}
