/*
 * Groups a listener source with two separate hash sets, primary and secondary, each created empty
 * for every instance.
 */
package unnamed;

import java.util.HashSet;

public final class ListenerSets {
    public final ListenerSource source;
    public final HashSet primary = new HashSet();
    public final HashSet secondary = new HashSet();

    public ListenerSets(ListenerSource source) {
        this.source = source;
    }
}
