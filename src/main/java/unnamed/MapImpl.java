package unnamed;

/** A small map in parallel key and value arrays; count entries are in use. */
public final class MapImpl {
    public Object[] keys = new Object[0];
    public Object[] values = new Object[0];
    public int count;

    public Object get(Object key) {
        for (int i = 0; i < count; i++) {
            if (StringUtils.areEqual(keys[i], key)) {
                return values[i];
            }
        }
        return null;
    }
}
