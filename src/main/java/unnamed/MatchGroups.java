package unnamed;

import java.util.AbstractList;
import java.util.regex.Matcher;

/** The group values of a regex match: index 0 is the whole match, a group that took no part is "". */
public final class MatchGroups extends AbstractList<String> {
    public final GroupValueList values;

    public MatchGroups(Matcher matcher) {
        this.values = new GroupValueList(matcher);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String get(int index) {
        return values.get(index);
    }
}
