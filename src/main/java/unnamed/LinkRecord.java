package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One link: a pairing with a desktop that the maker's apps on this phone share. key is the link's
 * secret (base64url), origin the id of the app that made it, excludedApps the apps that do not use it.
 */
public final class LinkRecord {
    /** One end of a link: a device with its id, name and addresses. */
    public static final class Peer {
        public final String id;
        public final String name;
        public final List<String> ips;

        public Peer(String id, String name, List<String> ips) {
            this.id = id;
            this.name = name;
            this.ips = ips;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("name", name).put("ips", new JSONArray(ips));
        }

        static Peer fromJson(JSONObject o) {
            if (o == null) o = new JSONObject();
            return new Peer(o.optString("id"), o.optString("name"), strings(o.optJSONArray("ips")));
        }
    }

    public final String id;
    public final String label;
    public final String role;
    public final String status;
    public final String key;
    public final String origin;
    public final List<String> excludedApps;
    public final Peer primaryEndpoint;
    public final Peer secondaryEndpoint;
    public final long updatedAt;

    public LinkRecord(String id, String label, String role, String status, String key, String origin,
                      List<String> excludedApps, Peer primaryEndpoint, Peer secondaryEndpoint, long updatedAt) {
        this.id = id;
        this.label = label;
        this.role = role;
        this.status = status;
        this.key = key;
        this.origin = origin;
        this.excludedApps = excludedApps;
        this.primaryEndpoint = primaryEndpoint;
        this.secondaryEndpoint = secondaryEndpoint;
        this.updatedAt = updatedAt;
    }

    /** The desktop's end, as the link list shows it. */
    public Peer desktop() {
        return "pc".equals(role) ? secondaryEndpoint : primaryEndpoint;
    }

    /** The label, or the desktop's name when there is none. */
    public String getName() {
        return label.isEmpty() ? desktop().name : label;
    }

    public byte[] keyBytes() {
        try {
            return Base64.getUrlDecoder().decode(key);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** The key that proves a removal request for this link: HMAC-SHA256 of "link proof" under the link key. */
    public byte[] proofKey() {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes(), "HmacSHA256"));
            return mac.doFinal("link proof".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public LinkRecord with(String label, String status, List<String> excludedApps, long updatedAt) {
        return new LinkRecord(id, label, role, status, key, origin, excludedApps, primaryEndpoint, secondaryEndpoint, updatedAt);
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("label", label).put("role", role).put("status", status).put("key", key)
                .put("origin", origin).put("excluded", new JSONArray(excludedApps)).put("primary", primaryEndpoint.toJson())
                .put("secondary", secondaryEndpoint.toJson()).put("updatedAt", updatedAt);
    }

    public static LinkRecord fromJson(JSONObject o) {
        return new LinkRecord(o.optString("id"), o.optString("label"), o.optString("role"), o.optString("status", "active"),
                o.optString("key"), o.optString("origin"), strings(o.optJSONArray("excluded")),
                Peer.fromJson(o.optJSONObject("primary")), Peer.fromJson(o.optJSONObject("secondary")), o.optLong("updatedAt"));
    }

    static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String value = array.optString(i, null);
            if (value != null) out.add(value);
        }
        return out;
    }
}
