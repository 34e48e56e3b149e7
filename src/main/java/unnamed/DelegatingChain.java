package unnamed;

public final class DelegatingChain implements Chain {
    public final Chain delegate;

    public final ValueFunction scope;

    /**
     * A null chain throws. When unwrapping, only this instance's scope is kept and the inner
     * wrapper's scope is dropped.
     */
    public DelegatingChain(Chain chain, ValueFunction scope) {
        chain.getClass();
        this.scope = scope;
        // Unwraps nested instances so the delegate is always the innermost chain.
        this.delegate = chain instanceof DelegatingChain ? ((DelegatingChain) chain).delegate : chain;
    }
}
