package unnamed;

/** Library copy (an emoji init callback). */
public final class xm {
}
