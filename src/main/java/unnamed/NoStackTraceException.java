/*
 * Shared exception instance whose stack trace is replaced once, at class initialization, with
 * StacklessException.NO_STACK_TRACE.
 */
package unnamed;

public final class NoStackTraceException extends StacklessException {
	public static final NoStackTraceException INSTANCE;

	static {
		NoStackTraceException exception = new NoStackTraceException();
		INSTANCE = exception;
		exception.setStackTrace(StacklessException.NO_STACK_TRACE);
	}
}
