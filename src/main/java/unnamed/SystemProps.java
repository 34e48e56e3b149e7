package unnamed;

/** Tuning values read from system properties. */
public abstract class SystemProps {
    /** The int property name, or defaultValue when it is unset. mask is the caller's default-argument mask. */
    public static int getInt(int defaultValue, int mask, String name) {
        String value = System.getProperty(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
