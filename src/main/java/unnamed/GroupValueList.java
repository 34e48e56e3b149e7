package unnamed;

import java.util.AbstractList;
import java.util.regex.Matcher;

/** The group values of a regex match: index 0 is the whole match, a group that took no part is "". */
public final class GroupValueList extends AbstractList<String> {
    public final Matcher matcher;

    public GroupValueList(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }

    @Override
    public String get(int index) {
        String group = matcher.group(index);
        return group == null ? "" : group;
    }
}
