/*
 * Holds one links document as a value: the version counter, the links and the removed ids. toJson
 * writes it in the form LinkSerializer reads and always stamps the current lv. equals and hashCode
 * compare the serialized text, so two sets are equal only when their fields and the order of their
 * links and ids match.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The links document (links.bin, and what siblings export): a version counted up on every change, the links, and the ids of removed links. */
public final class LinkSet {
    public final long version;
    public final List<LinkRecord> links;
    public final List<String> removed;

    public LinkSet(long version, List<LinkRecord> links, List<String> removed) {
        this.version = version;
        // unmodifiableList gives read-only views, so callers of links and removed cannot edit the
        // set through them.
        this.links = Collections.unmodifiableList(links);
        this.removed = Collections.unmodifiableList(removed);
    }

    public LinkSet() {
        this(0L, Collections.<LinkRecord>emptyList(), Collections.<String>emptyList());
    }

    public LinkSet withVersion(long version) {
        return new LinkSet(version, links, removed);
    }

    /**
     * This is a linear scan that returns the first link with the id, or null when none matches.
     */
    public LinkRecord find(String id) {
        for (LinkRecord link : links) {
            if (link.id.equals(id)) return link;
        }
        return null;
    }

    public JSONObject toJson() {
        try {
            JSONArray items = new JSONArray();
            for (LinkRecord link : links) items.put(link.toJson());
            return new JSONObject().put("lv", LinkSerializer.VERSION).put("version", version).put("links", items)
                    .put("removed", new JSONArray(removed));
        } catch (JSONException e) {
            // JSONException cannot reach the caller; it is rethrown unchecked so toJson can be
            // used inside equals and hashCode.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LinkSet && toJson().toString().equals(((LinkSet) other).toJson().toString());
    }

    @Override
    public int hashCode() {
        return toJson().toString().hashCode();
    }
}
