package unnamed;

/** JavaScript-style conversions of JSON values (see JsonUtils). */
public final class JsValue {
    public static String toText(Object value) {
        return JsonUtils.toJsString(value);
    }

    public static String toStringValue(Object value) {
        return JsonUtils.toJsString(value);
    }

    public static double toNumber(Object value) {
        return JsonUtils.toDouble(value);
    }

    public static boolean isFinite(double value) {
        return Double.isFinite(value);
    }

    public static String formatNumber(double value) {
        return JsonUtils.numberToString(value);
    }
}
