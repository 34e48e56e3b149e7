package unnamed;

/** Library copy (a persisted event): id, transport context and event. */
public final class y7 {
    public final long a;
    public final b8 b;
    public final r7 c;

    public y7(long id, b8 context, r7 event) {
        this.a = id;
        this.b = context;
        this.c = event;
    }
}
