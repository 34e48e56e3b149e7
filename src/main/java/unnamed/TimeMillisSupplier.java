/*
 * Shared zero-argument function reference to System.currentTimeMillis. Each invoke reads the clock
 * again and returns the time as a boxed Long.
 */
package unnamed;

public final class TimeMillisSupplier extends FunctionReference implements ArrayProvider {
    public static final TimeMillisSupplier CURRENT_TIME = new TimeMillisSupplier(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public TimeMillisSupplier(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
