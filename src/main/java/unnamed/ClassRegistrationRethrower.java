package unnamed;

/**
 * Every handle call throws what Diagnostics2.unsupported builds for arg1. Class setup registers a
 * chain tagged 2 and 3.
 */
public final class ClassRegistrationRethrower implements FieldHandler {
    public static final ClassRegistrationRethrower instance;

    static {
        ClassRegistrationRethrower rethrower = new ClassRegistrationRethrower();
        instance = rethrower;
        Class c = FieldOption.class;
        // Registration runs once, when the class is initialised.
        Diagnostics2.register(Diagnostics2.withType(FieldOption.class, Diagnostics2.withTag(Diagnostics2.withType(c, Diagnostics2.withTag(Diagnostics2.withType(c, new ChainLink(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object arg1, Object arg2) {
        throw Diagnostics2.unsupported(arg1);
    }
}
