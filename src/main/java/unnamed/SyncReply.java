package unnamed;

import org.json.JSONObject;

/** The desktop's answer to one request: its JSON, and the raw body for a file. */
public final class SyncReply {
    public final JSONObject json;
    public final byte[] body;

    public SyncReply(JSONObject json, byte[] body) {
        this.json = json;
        this.body = body;
    }
}
