package unnamed;

import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One holder in several roles, chosen by kind (12 and 19 are dependency providers built from the
 * three parts). details holds a logged event's details in the transport-factory role. Kind 1: the
 * sync client's snapshot (state = its config, keyBytes = the key in use, link = the shared link in
 * use). Kind 2: a reverse-route header (three 16-byte parts and the entries). Kind 3: the reverse
 * hub's open connections (pairs: name to ConnectionList, guarded by lock).
 */
public final class BiometricManagerWrapper implements WorkSchedulerSource {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public Object details;
    public JSONObject state;
    public byte[] keyBytes;
    public LinkRecord link;
    public List entries;
    public final Object lock = new Object();
    public final HashMap pairs = new HashMap();

    public BiometricManagerWrapper(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    public BiometricManagerWrapper(JSONObject state, byte[] keyBytes, LinkRecord link) {
        this(null, null, null, 1);
        this.state = state;
        this.keyBytes = keyBytes;
        this.link = link;
    }

    public BiometricManagerWrapper(byte[] first, byte[] second, byte[] third, List entries) {
        this(first, second, third, 2);
        this.entries = entries;
    }

    public BiometricManagerWrapper() {
        this(null, null, null, 3);
    }

    /** Drops closed connections from every list and recounts the open ones. Call under lock. */
    public void cleanUp() {
        for (Object value : pairs.values()) {
            ConnectionList list = (ConnectionList) value;
            for (Iterator<PairedConnection> it = list.iterator(); it.hasNext(); ) {
                Socket channel = it.next().channel;
                if (channel.isClosed()) it.remove();
            }
            list.activeCount = list.size();
        }
    }

    public Object get() {
        throw new UnsupportedOperationException("BiometricManagerWrapper " + kind + ": dependency provider");
    }
}
