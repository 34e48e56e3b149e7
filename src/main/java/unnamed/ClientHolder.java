package unnamed;

public final class ClientHolder {
    public final ClientConfig config;

    public final BoundedCache buffer = new BoundedCache(5);

    public ClientHolder(ClientConfig clientConfig) {
        this.config = clientConfig;
    }
}
