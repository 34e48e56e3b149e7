package unnamed;

/** Marks a function reference that adapts another function. */
public interface FunctionMarker {
}
