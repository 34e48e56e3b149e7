package unnamed;

import java.util.ArrayList;

/** The open reverse-route connections under one name; activeCount is refreshed by cleanUp. */
public final class ConnectionList extends ArrayList<PairedConnection> {
    public int activeCount;
}
