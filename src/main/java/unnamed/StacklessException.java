/*
 * Base for checked exceptions that never record a stack trace, keeping construction cheap.
 */
package unnamed;

public abstract class StacklessException extends Exception {
    /**
     * True when the surefire test class path system property is set.
     */
    public static final boolean RUNNING_UNDER_SURFIRE =
            System.getProperty("surefire.test.class.path") != null;

    public static final StackTraceElement[] NO_STACK_TRACE = {};

    @Override
    public final Throwable fillInStackTrace() {
        synchronized (this) {
            return null;
        }
    }
}
