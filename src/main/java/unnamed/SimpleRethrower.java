package unnamed;

/**
 * FieldHandler whose handle always throws what FormatUtils.unsupported builds for arg1; class
 * setup registers a chain tagged 2.
 */
public final class SimpleRethrower implements FieldHandler {
    public static final SimpleRethrower instance;

    static {
        SimpleRethrower rethrower = new SimpleRethrower();
        instance = rethrower;
        FormatUtils.register(FormatUtils.withType(FieldOption.class, FormatUtils.withTag(FormatUtils.withType(FieldOption.class, new ChainLink(1)), 2)));
    }

    @Override
    public final void handle(Object arg1, Object arg2) {
        throw FormatUtils.unsupported(arg1);
    }
}
