package unnamed;

import java.util.List;
import java.util.regex.Matcher;

/** A successful regex match. */
public class MatchResult {
    public final Matcher matcher;
    private MatchGroups groups;

    public MatchResult(Matcher matcher) {
        this.matcher = matcher;
    }

    /** The group values, made on first use. */
    public List getGroups() {
        if (groups == null) {
            groups = new MatchGroups(matcher);
        }
        return groups;
    }
}
