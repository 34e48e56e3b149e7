/*
 * On class load, registers a TypeNode descriptor nested three deep over TypeSeed(1); invoke always
 * throws DescriptorSteps.unsupported for its first argument.
 */
package unnamed;

public final class ThrowingHandler implements FieldHandler {
    public static final ThrowingHandler INSTANCE = new ThrowingHandler();

    static {
        DescriptorSteps.register(DescriptorSteps.typeOf(TypeNode.class, DescriptorSteps.withArity(DescriptorSteps.typeOf(TypeNode.class, DescriptorSteps.withArity(DescriptorSteps.typeOf(TypeNode.class, new TypeSeed(1)), 2)), 3)));
    }

    @Override // unnamed.FieldHandler
    public final void invoke(Object obj, Object obj2) {
        throw DescriptorSteps.unsupported(obj);
    }
}
