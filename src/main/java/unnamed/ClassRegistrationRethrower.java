package unnamed;

/**
 * Every handle call throws what FormatUtils.unsupported builds for arg1. Class setup registers a
 * chain tagged 2 and 3.
 */
public final class ClassRegistrationRethrower implements FieldHandler {
    public static final ClassRegistrationRethrower instance;

    static {
        ClassRegistrationRethrower rethrower = new ClassRegistrationRethrower();
        instance = rethrower;
        // Registration runs once, when the class is initialised.
        FormatUtils.register(FormatUtils.withType(FieldOption.class, FormatUtils.withTag(FormatUtils.withType(FieldOption.class, FormatUtils.withTag(FormatUtils.withType(FieldOption.class, new ChainLink(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object arg1, Object arg2) {
        throw FormatUtils.unsupported(arg1);
    }
}
