package unnamed;

/** Library copy; only passed to MultiTypeHolder kind 12. */
public final class ut {
}
