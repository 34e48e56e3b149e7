package unnamed;

/**
 * Same as ThrowingHandler, but the registered type is nested five levels deep. invoke always
 * throws.
 */
public final class ChainedThrowingHandler implements FieldHandler {
    public static final ChainedThrowingHandler INSTANCE = new ChainedThrowingHandler();

    static {
        DescriptorSteps.register(DescriptorSteps.typeOf(TypeNode.class,
                DescriptorSteps.withArity(DescriptorSteps.typeOf(TypeNode.class, DescriptorSteps.withArity(DescriptorSteps.typeOf(TypeNode.class, DescriptorSteps.withArity(DescriptorSteps.typeOf(TypeNode.class, DescriptorSteps.withArity(DescriptorSteps.typeOf(TypeNode.class, new TypeSeed(1)), 2)), 3)), 4)), 5)));
    }

    @Override // unnamed.FieldHandler
    public final void invoke(Object obj, Object obj2) {
        throw DescriptorSteps.unsupported(obj);
    }
}
