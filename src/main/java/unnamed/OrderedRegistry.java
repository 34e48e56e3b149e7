/*
 * Registry whose entries map iterates in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class OrderedRegistry extends RegistryBase {
    public final LinkedHashMap entries = new LinkedHashMap();
}
