package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CopyableThreadContextElement;

/** Fold step over context elements: kind 2 asks whether any element is copyable, other kinds collect the elements. */
public final class FoldOp implements Function2 {
    public final int kind;

    public FoldOp(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object accumulated, Object element) {
        if (kind == 2) {
            return (Boolean) accumulated || element instanceof CopyableThreadContextElement;
        }
        return ((CoroutineContext) accumulated).plus((CoroutineContext.Element) element);
    }
}
