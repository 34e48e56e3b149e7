/*
 * Holds a JSON manifest together with a byte array, both kept by final reference without copying.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonBytesPair {
    public final JSONObject manifest;
    public final byte[] data;

    public JsonBytesPair(JSONObject manifest, byte[] data) {
        this.manifest = manifest;
        this.data = data;
    }
}
