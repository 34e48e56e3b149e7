package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A change to one link: use it here or not, a new label, or seen active again. */
public final class LinkChange {
    public final String id;
    private final Boolean here;
    private final String label;

    public LinkChange(String id, boolean here) {
        this.id = id;
        this.here = here;
        this.label = null;
    }

    public LinkChange(String id, String label) {
        this.id = id;
        this.here = null;
        this.label = label;
    }

    /** The link answered: it is active again. */
    public static LinkChange seen(String id) {
        return new LinkChange(id, (String) null);
    }

    /** The changed link, or the same one when nothing changes. appId is this app's id. */
    public LinkRecord apply(LinkRecord link, String appId, long now) {
        if (here != null) {
            List<String> excluded = new ArrayList<>(link.excludedApps);
            if (here ? !excluded.remove(appId) : excluded.contains(appId) || !excluded.add(appId)) return link;
            return link.with(link.label, link.status, excluded, now);
        }
        if (label != null) {
            return label.equals(link.label) ? link : link.with(label, link.status, link.excludedApps, now);
        }
        return "active".equals(link.status) ? link : link.with(link.label, "active", link.excludedApps, now);
    }
}
