package unnamed;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
    /** Encoder of one ML Kit log message type (see OcrImageProcessor.registerEncoders). */
    public static final FieldHandler a = new FieldHandler() {
    };

    public static JSONObject mergeAll(JSONObject... objects) throws JSONException {
        Iterator<String> keys;
        JSONObject result = new JSONObject();
        for (JSONObject source : objects) {
            if (source != null) {
                keys = source.keys();
                keys.getClass();
                while (keys.hasNext()) {
                    String next = keys.next();
                    result.put(next, source.opt(next));
                }
            }
        }
        return result;
    }

    public static String removeWhitespace(String str) throws IOException {
        str.getClass();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (!isWhitespace(charAt)) {
                sb.append(charAt);
            }
        }
        return sb.toString();
    }

    // JavaScript-style truthiness.
    public static boolean isTruthy(Object obj) {
        if(!isJsonNull(obj)){
            if(obj instanceof Boolean){
                return ((Boolean)obj).booleanValue();
            } else if(obj instanceof Number){
                double d = ((Number)obj).doubleValue();
                if(d == 0.0f || Double.isNaN(d)){
                    return false;
                }
            } else if(obj instanceof String){
                return ((String)obj).length() > 0;
            }

            return true;
        } else {
            return false;
        }
    }

    public static boolean isJsonNull(Object obj) {
        return obj == null || obj.equals(JSONObject.NULL);
    }

    public static double toDouble(Object obj) {
        if (obj == null) {
            return Double.NaN;
        }
        if (!obj.equals(JSONObject.NULL)) {
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue() ? 1.0 : 0.0;
            } else if (obj instanceof Number) {
                return ((Number) obj).doubleValue();
            } else if (obj instanceof String) {
                String trimWhitespace = trimWhitespace((String) obj);
                if (trimWhitespace.length() == 0) {
                    return 0.0;
                }
                Pattern hexPattern = Pattern.compile("");
                hexPattern.getClass();
                if (hexPattern.matcher(trimWhitespace).matches()) {
                    String argument = StringsJvm.replace(trimWhitespace, "+", "");
                    if (argument.startsWith("-")) {
                        return  Double.NaN;
                    }
                    String substring = argument.substring(2);
                    RadixUtils.checkRadix(16);
                    return Long.parseLong(substring, 16);
                } else if (trimWhitespace.equals("Infinity") || trimWhitespace.equals("+Infinity")) {
                    return Double.POSITIVE_INFINITY;
                } else {
                    if (trimWhitespace.equals("-Infinity")) {
                        return Double.NEGATIVE_INFINITY;
                    }
                    Pattern decimalPattern = Pattern.compile("");
                    decimalPattern.getClass();
                    return decimalPattern.matcher(trimWhitespace).matches() ? Double.parseDouble(trimWhitespace) : Double.NaN;
                }
            } else {
                return Double.NaN;
            }
        } else {
            return 0.0;
        }
    }

    public static String trimWhitespace(String str) {
        str.getClass();
        int length = str.length() - 1;
        int start = 0;
        int fromEnd = 0;
        // Skips leading whitespace first, then trailing whitespace.
        while (start <= length) {
            char charAt = str.charAt(fromEnd == 0 ? start : length);
            boolean isWhitespace = isWhitespace(charAt);
            if (fromEnd == 0) {
                if (!isWhitespace) {
                    fromEnd = 1;
                } else {
                    start++;
                }
            } else if (!isWhitespace) {
                break;
            } else {
                length--;
            }
        }
        return str.subSequence(start, length + 1).toString();
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' ||
               c == '\r' || c == '\u000b' || c == '\f' ||
               c == 160 || c == 65279 ||
               c == 5760 || (8192 <= c && c < 8203) || c == 8232 || c == 8233 ||
               c == 8239 || c == 8287 || c == 12288;
    }

    public static String numberToString(double d) {
        if (Double.isNaN(d)) {
            return "";
        }
        if (!Double.isInfinite(d)) {
            if (d == Math.rint(d) && Math.abs(d) < 1.0E21d) {
                String plainString = new BigDecimal(d).toPlainString();
                plainString.getClass();
                return plainString;
            }
            String valueOf = String.valueOf(d);
            if (!StringPrefix.contains(valueOf, "")) {
                return valueOf;
            }
            BigDecimal bigDecimal = new BigDecimal(d);
            if (bigDecimal.signum() == 0) {
                bigDecimal = new BigDecimal(BigInteger.ZERO, 0);
            } else {
                bigDecimal = bigDecimal.stripTrailingZeros();
            }
            String plainString = bigDecimal.toPlainString();
            plainString.getClass();
            return plainString;
        } else if (d > 0.0d) {
            return "Infinity";
        } else {
            return "-Infinity";
        }
    }

    public static String toJsString(Object obj) {
        if (obj == null) {
            return "undefined";
        }
        if (obj.equals(JSONObject.NULL)) {
            return "null";
        }
        if (!(obj instanceof Double) && !(obj instanceof Float)) {
            if (obj instanceof Number) {
                return ((Number) obj).toString();
            }
            if (obj instanceof JSONObject) {
                return "[object Object]";
            }
            if (obj instanceof JSONArray) {
                return Joiner.joinToString(IntClamp.until(0, ((JSONArray) obj).length()), ",", (CharSequence) null, (CharSequence) null, new DelayedAction(8, obj), 30);
            }
            return obj.toString();
        }
        return numberToString(((Number) obj).doubleValue());
    }

    public static String optString(Object obj) {
        return isTruthy(obj) ? toJsString(obj) : "";
    }

    public static String getExtension(String str) {
        str.getClass();
        String fileName = getFileName(str);
        int dotIndex = StringPrefix.lastIndexOf(fileName, '.');
        if (dotIndex > 0) {
            String substring = fileName.substring(0, dotIndex);
            for (int i = 0; i < substring.length(); i++) {
                if (substring.charAt(i) != '.') {
                    return fileName.substring(dotIndex);
                }
            }
            return dotIndex != fileName.length() - 1 ? fileName.substring(dotIndex) : "";
        }
        return "";
    }

    public static String getFileName(String str) {
        str.getClass();
        while (str.length() > 1 && (StringsJvm.endsWith(str, "/", false) || StringsJvm.endsWith(str, "\\", false))) {
            str = StringPrefix.dropLast(1, str);
        }
        int max = Math.max(StringPrefix.lastIndexOf(str, '/'), StringPrefix.lastIndexOf(str, '\\'));
        return max >= 0 ? str.substring(max + 1) : str;
    }

    public static JSONObject toJsonObject(Object obj) throws JSONException {
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        if (obj instanceof JSONArray) {
            JSONObject result = new JSONObject();
            JSONArray array = (JSONArray) obj;
            int length = array.length();
            for (int i = 0; i < length; i++) {
                result.put(String.valueOf(i), array.opt(i));
            }
            return result;
        } else if (obj instanceof String) {
            JSONObject result = new JSONObject();
            String str = (String) obj;
            int key = 0;
            for (int i = 0; i < str.length(); i++) {
                result.put(String.valueOf(key), String.valueOf(str.charAt(i)));
                key++;
            }
            return result;
        } else {
            return null;
        }
    }

    public static JSONObject mergeDeep(JSONObject target, JSONObject source) throws JSONException {
        JSONObject mergeAll = mergeAll(target);
        Iterator<String> keys = source.keys();
        keys.getClass();
        while (keys.hasNext()) {
            String next = keys.next();
            Object value = source.opt(next);
            Object existing = target.opt(next);
            if ((value instanceof JSONObject) && isTruthy(existing) && ((existing instanceof JSONObject) || (existing instanceof JSONArray))) {
                JSONObject jsonObject = toJsonObject(existing);
                jsonObject.getClass();
                value = mergeDeep(jsonObject, (JSONObject) value);
            }
            mergeAll.put(next, value);
        }
        return mergeAll;
    }

    public static Object getOrNull(JSONArray array, int index) {
        array.getClass();
        return index < array.length() ? array.opt(index) : null;
    }

    // Names other callers use for the members above.
    public static boolean isNullish(Object obj) {
        return isJsonNull(obj);
    }

    public static JSONObject assign(JSONObject... objects) throws JSONException {
        return mergeAll(objects);
    }
}
