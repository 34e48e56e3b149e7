package unnamed;

/** Dependency graph of the data transport, built by ComponentInitializer.buildContainer. */
public final class ComponentRegistry {
    public ValueProvider executor;
    public ConstantProvider contextProvider;
    public ValueProvider backendRegistry;
    public ValueProvider eventStore;
    public ValueProvider runtime;
}
