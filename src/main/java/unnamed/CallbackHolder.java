package unnamed;

/** Library copy (a callback over one value, chosen by kind). */
public final class CallbackHolder {
    public final int kind;
    public final Object value;

    public CallbackHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
