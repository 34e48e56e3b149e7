package unnamed;

/** Dependency graph of the data transport, built by ComponentInitializer.buildContainer. */
public final class ComponentRegistry {
    public ValueProvider sharedPools;
    public ConstantProvider contextProvider;
    public ValueProvider multiTypeProvider;
    public ValueProvider registrarProvider;
    public ValueProvider updateProvider;
}
