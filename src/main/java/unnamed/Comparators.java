package unnamed;

import java.io.File;
import java.util.Comparator;

/** Comparator wrappers selected by kind: 2 reverses the inner order; 3 breaks the inner order's ties by file name, descending. */
public final class Comparators implements Comparator {
    public final Comparator inner;
    public final int kind;

    public Comparators(Comparator inner, int kind) {
        this.inner = inner;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 2:
                return inner.compare(b, a);
            case 3: {
                int result = inner.compare(a, b);
                return result != 0 ? result : ((File) b).getName().compareTo(((File) a).getName());
            }
            default:
                throw new UnsupportedOperationException("Comparators kind " + kind);
        }
    }
}
