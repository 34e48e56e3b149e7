package unnamed;

public final class SuspendDelegate implements FeatureApplier {
    public final DelegateInvoker delegate;


    public SuspendDelegate(Transformer delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object value, Continuation2 continuation2) {
        Object outcome = this.delegate.invoke(continuation2, value);
        return outcome == CoroutineSingletons2.COROUTINE_SUSPENDED ? outcome : UnitValue.INSTANCE;
    }
}
