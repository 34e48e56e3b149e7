package unnamed;

import java.net.URI;

/** The port a URI connects to: its own, else the default of its scheme (-1 when unknown). */
public final class UriPorts {
    public static int effectivePort(URI uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme) ? 443 : "http".equalsIgnoreCase(scheme) ? 80 : -1;
    }
}
