package unnamed;

/** Usage logger of an ML Kit library, by name. */
public final class UsageLoggers {
    public final String name;

    private UsageLoggers(String name) {
        this.name = name;
    }

    public static UsageLoggers get(String name) {
        return new UsageLoggers(name);
    }
}
