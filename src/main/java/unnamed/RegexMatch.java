/*
 * Exposes the groups of the Matcher-backed MatchResult as a list via getChildList.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

/** A successful regex match (DatePattern.match). */
public final class RegexMatch extends MatchResult {
    public RegexMatch(Matcher matcher) {
        super(matcher);
    }

    public List getChildList() {
        return getGroups();
    }
}
