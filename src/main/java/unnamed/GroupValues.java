package unnamed;

import java.util.List;

/** The groups of a regular-expression match, by number. */
public final class GroupValues {
    public final List groups;

    public GroupValues(List groups) {
        this.groups = groups;
    }

    public Object get(int index) {
        return this.groups.get(index);
    }
}
