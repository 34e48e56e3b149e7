package unnamed;

import java.util.HashSet;
import java.util.Set;

/** A pairing in progress on the reverse hub: until when it is open and the ids removed meanwhile. */
public final class PairingSession {
    public final long expiresAt;
    public final Set<String> removedIds = new HashSet<>();

    public PairingSession(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
