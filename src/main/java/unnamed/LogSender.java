package unnamed;

/** Sends one log request (the transport's send interface). */
public interface LogSender {
    void log(AssetRequestHandler request);
}
