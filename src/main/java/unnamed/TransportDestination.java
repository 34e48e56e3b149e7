package unnamed;

import java.util.Set;

/** Destination of the logged events and the encodings it takes. */
public final class TransportDestination {
    public static final TransportDestination DEFAULT = new TransportDestination();
    public static final Set<Encoding> SUPPORTED_ENCODINGS = Set.of(new Encoding("proto"), new Encoding("json"));
}
