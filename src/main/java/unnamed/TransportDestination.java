package unnamed;

import java.util.Set;

/** Destination of the logged events and the encodings it takes. */
public final class TransportDestination {
    public static final TransportDestination DEFAULT = new TransportDestination();
    public static final Set<Diagnostics> SUPPORTED_ENCODINGS = Set.of(new Diagnostics("proto"), new Diagnostics("json"));
}
