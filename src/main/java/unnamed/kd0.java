package unnamed;

import androidx.collection.SimpleArrayMap;

/** Library copy (SimpleArrayMap). */
public final class kd0 extends SimpleArrayMap {
}
