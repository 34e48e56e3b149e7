/*
 * Wraps one socket in a public final field that is fixed when the object is constructed.
 */
package unnamed;

import java.net.Socket;

/** One open reverse-route connection. */
public final class PairedConnection {
    public final Socket channel;

    public PairedConnection(Socket channel) {
        this.channel = channel;
    }
}
