package unnamed;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Source of a log record's app info and the sink it goes to. languageTags is the system locales'
 * tags, built once per process.
 */
public final class EventLogger {
    public static List languageTags;
    public String appId;
    public String appVersion;
    public Optional versionOverride;
    public Supplier<String> defaultVersion;
    public Object mode;
    public Sink sink;

    public interface Sink {
        void log(LogEvent event);
    }
}
