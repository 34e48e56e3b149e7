package unnamed;

/** Library copy: the transport backend registry as the upload scheduler sees it. */
public interface BackendLookup {
}
