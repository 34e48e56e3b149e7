package unnamed;

/** Shrunk name of kotlin.Unit. */
public final class ak0 {
    public static final ak0 a = new ak0();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
