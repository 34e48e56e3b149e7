package unnamed;

/** Source of the logged events handed to a LogTransport. */
public final class LogSink {
}
