package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Small deferred computations; kind 3 finds the saved-state handles of a view-model store owner.
 */
public final class IndexedFunction implements Function0 {
    public final int kind;
    public final Object target;

    public IndexedFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        throw new UnsupportedOperationException("IndexedFunction kind " + kind + " computes nothing in this build");
    }
}
