package unnamed;

/** Supplies a value on demand (a dependency provider). */
public interface ValueProvider extends InstanceSource {
    Object get();
}
