package unnamed;

/** Base of the merged command classes, in the role of kotlin's SuspendLambda. */
public abstract class CoroutineLambda implements zg {
    public CoroutineLambda(int arity, zg completion) {
    }

    public abstract zg l(zg completion, Object value);

    public abstract Object n(Object result);
}
