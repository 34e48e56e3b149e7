package unnamed;

/** The scope a lazily started call runs in. */
public interface ScopeState {
}
