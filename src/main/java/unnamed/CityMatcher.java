package unnamed;

import java.util.regex.Pattern;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

/** A compiled regular expression. */
public final class CityMatcher {
    public final Pattern pattern;
    public final Regex regex;

    public CityMatcher(String expression) {
        this.pattern = Pattern.compile(expression);
        this.regex = new Regex(this.pattern);
    }

    /** True when the whole input matches. */
    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }

    /** The first match in the input, or null. */
    public MatchResult match(CharSequence input) {
        return regex.find(input, 0);
    }
}
