package unnamed;

/**
 * Same as ThrowingHandler, but the registered type is nested five levels deep. invoke always
 * throws.
 */
public final class ChainedThrowingHandler implements FieldHandler {
    public static final ChainedThrowingHandler INSTANCE = new ChainedThrowingHandler();

    static {
        Class<TypeNode> c = TypeNode.class;
        Class<TypeNode> c1 = TypeNode.class;
        Class<TypeNode> c2 = TypeNode.class;
        Class<TypeNode> c3 = TypeNode.class;
        Std.register(Std.typeOf(TypeNode.class,
                Std.withArity(Std.typeOf(c3, Std.withArity(Std.typeOf(c2, Std.withArity(Std.typeOf(c1, Std.withArity(Std.typeOf(c, new TypeSeed(1)), 2)), 3)), 4)), 5)));
    }

    @Override // unnamed.FieldHandler
    public final void invoke(Object obj, Object obj2) {
        throw Std.unsupported(obj);
    }
}
