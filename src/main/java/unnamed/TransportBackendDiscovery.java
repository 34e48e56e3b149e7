package unnamed;

/** Library copy: the component whose metadata names the transport backends. */
public final class TransportBackendDiscovery {
}
