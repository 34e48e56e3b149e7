package unnamed;

import java.util.WeakHashMap;

/** androidx ViewCompat's view-to-animator map (library internal; only read where ViewCompat is set up). */
public final class ViewCache {
    public static final WeakHashMap map = new WeakHashMap();
}
