package unnamed;

/** Library copy (a start-stop token). */
public final class wd0 {
}
