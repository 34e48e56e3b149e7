package unnamed;

/**
 * invoke never returns normally. It always throws the unsupported error built from its first
 * argument.
 */
public final class ThrowingHandler implements FieldHandler {
    public static final ThrowingHandler INSTANCE = new ThrowingHandler();

    static {
        Class<TypeNode> c = TypeNode.class;
        Class<TypeNode> c1 = TypeNode.class;
        // Registers a type nested three levels deep once, when the class loads.
        Std.register(Std.typeOf(TypeNode.class, Std.withArity(Std.typeOf(c1, Std.withArity(Std.typeOf(c, new TypeSeed(1)), 2)), 3)));
    }

    @Override // unnamed.FieldHandler
    public final void invoke(Object obj, Object obj2) {
        throw Std.unsupported(obj);
    }
}
