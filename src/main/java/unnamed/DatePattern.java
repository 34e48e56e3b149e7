package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A compiled regular expression whose matches give their groups as MatchGroups. */
public final class DatePattern {
    public final Pattern pattern;

    public DatePattern(String expression) {
        this.pattern = Pattern.compile(expression);
    }

    /** The first match in the input, or null. */
    public RegexMatch match(CharSequence input) {
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? new RegexMatch(matcher) : null;
    }

    /** The match of the whole input, or null. */
    public MatchResult matcher(CharSequence input) {
        Matcher matcher = pattern.matcher(input);
        return matcher.matches() ? new RegexMatch(matcher) : null;
    }
}
