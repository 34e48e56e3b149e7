package unnamed;

/** Lazily made component registrar, by class name. */
public final class RegistrarEntry {
    public final int kind;
    public final String className;

    public RegistrarEntry(int kind, String className) {
        this.kind = kind;
        this.className = className;
    }
}
