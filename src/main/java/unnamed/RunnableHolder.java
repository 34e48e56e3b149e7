/*
 * Runnable that stores a target, a value and a kind; run throws UnsupportedOperationException with
 * a message naming the kind, such as "RunnableHolder kind 2".
 */
package unnamed;

/** Library copy (a posted callback delivery). */
public final class RunnableHolder implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public RunnableHolder(Object target, Object value, int kind, boolean flag) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("RunnableHolder kind " + kind);
    }
}
