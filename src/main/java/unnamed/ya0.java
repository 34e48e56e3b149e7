package unnamed;

/** Library copy (an event metadata entry). */
public final class ya0 {
    public String a;
    public String b;
}
