/*
 * Returns the JSON value stored under a key, or null when the key is missing.
 */
package unnamed;

import org.json.JSONObject;

public abstract class JsonFields {
    public static final Object optValue(String key, JSONObject obj) {
        if (obj.has(key)) {
            return obj.opt(key);
        }
        return null;
    }
}
