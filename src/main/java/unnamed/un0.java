package unnamed;

/** Library copy (a work id). */
public final class un0 {
}
