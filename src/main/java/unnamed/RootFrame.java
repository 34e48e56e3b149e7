package unnamed;

/** A frame where the walk up the caller chain stops. */
public interface RootFrame {
}
