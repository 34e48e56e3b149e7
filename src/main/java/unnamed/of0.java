package unnamed;

/** Shrunk name of kotlin's SuspendLambda, as the merged command classes extend it. */
public abstract class of0 implements zg {
    public of0(int arity, zg completion) {
    }

    public abstract zg l(zg completion, Object value);

    public abstract Object n(Object result);
}
