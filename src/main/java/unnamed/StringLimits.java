package unnamed;

import org.json.JSONObject;

/** Text fields from other apps: trimmed and cut to a length; a missing value gives "". */
public final class StringLimits {
    public static String truncate(int max, Object value) {
        if (value == null || JSONObject.NULL.equals(value)) {
            return "";
        }
        String text = value.toString().trim();
        return text.length() > max ? text.substring(0, max) : text;
    }
}
