package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The reverse hub's route state: the pairing session in progress, the open connections and a clock.
 * client supplies the sync client (LinkClient).
 */
public final class TransportState {
    public final Function0 client;
    public final Function0<Long> clock = System::currentTimeMillis;
    public final BiometricManagerWrapper connections = new BiometricManagerWrapper();
    public volatile PairingSession session;

    public TransportState(Function0 client) {
        this.client = client;
    }

    /** Closes every open connection. */
    public void reset() {
        synchronized (connections.lock) {
            for (Object list : connections.pairs.values()) {
                for (PairedConnection connection : (ConnectionList) list) {
                    try {
                        connection.channel.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            connections.pairs.clear();
        }
    }

    /** Keeps reverse routes open to the desktops of links. */
    public static void update(TransportState state, List links) {
        throw new UnsupportedOperationException("reverse route: wire protocol not written yet");
    }
}
