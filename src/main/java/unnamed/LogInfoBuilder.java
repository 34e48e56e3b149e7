package unnamed;

import java.util.List;

/**
 * Fields of a log record's app info.
 */
public final class LogInfoBuilder {
    public String appId;
    public String appVersion;
    public List languageTags;
    public Boolean enabled;
    public String sessionId;
    public String buildIdentifier;
    public String version;
    public int level;
    public Object mode;
}
