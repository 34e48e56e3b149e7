package unnamed;

/** Library copy (a provider of instances): get builds or returns the value. */
public interface InstanceSource {
    Object get();
}
