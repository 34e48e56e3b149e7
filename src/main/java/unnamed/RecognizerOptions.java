package unnamed;

/** Options of a text recognizer. */
public interface RecognizerOptions {
    String getLoggerName();
}
