package unnamed;

/** Library copy; only passed to MultiTypeHolder kind 1. */
public final class RequestBuilder {
}
