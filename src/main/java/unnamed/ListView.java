package unnamed;

import java.util.List;

/** The groups of a regular-expression match, by number. */
public final class ListView {
    public final List items;

    public ListView(List items) {
        this.items = items;
    }

    public Object get(int index) {
        return this.items.get(index);
    }
}
