/*
 * Turns the JSON text of a links document into a LinkSet. parse builds a JSONObject and hands it
 * to fromJson, which reads the top-level values by their position in FIELDS. A missing lv counts
 * as VERSION, and any lv above VERSION is refused with NewerFormatException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a links document; links with an invalid id or no key are left out. */
public final class LinkSerializer {
    public static final int VERSION = 1;
    /** The document's top-level keys. */
    public static final List<String> FIELDS = Arrays.asList("lv", "version", "links", "removed");

    public static LinkSet parse(String text) throws JSONException {
        return fromJson(new JSONObject(text));
    }

    public static LinkSet fromJson(JSONObject doc) {
        int lv = doc.optInt(FIELDS.get(0), VERSION);
        if (lv > VERSION) throw new NewerFormatException(lv);
        List<LinkRecord> links = new ArrayList<>();
        JSONArray items = doc.optJSONArray(FIELDS.get(2));
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            LinkRecord link = item == null ? null : LinkRecord.fromJson(item);
            // optString gives "" for a missing key, so an entry with no key is dropped here, as is
            // one whose id fails the id pattern.
            if (link != null && LinkIdValidator.isValid(link.id) && !link.key.isEmpty()) links.add(link);
        }
        // A missing version reads as 0, and a missing removed array reads as an empty list.
        return new LinkSet(doc.optLong(FIELDS.get(1)), links, LinkRecord.strings(doc.optJSONArray(FIELDS.get(3))));
    }
}
