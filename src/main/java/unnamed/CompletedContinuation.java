/*
 * Immutable value that holds a continuation's result together with its cancellation handler,
 * cancellation callback, idempotent-resume token and cancellation cause. Variants are built from
 * bit masks by the second constructor and by copy$default, which either keep or drop single
 * fields. equals, hashCode and toString each use all five fields in declaration order.
 */
package unnamed;

public final class CompletedContinuation {
    public final Object result;
    public final CancellableHandler cancelHandler;
    public final CancellationCallback onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    public CompletedContinuation(Object result, CancellableHandler cancelHandler, CancellationCallback onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    /**
     * Bit 2 nulls cancelHandler, bit 4 nulls onCancellation and bit 0x10 nulls cancelCause, while
     * idempotentResume is always null; for example n = 6 drops the handler and the callback but
     * keeps the cause.
     */
    public CompletedContinuation(Object result, CancellableHandler cancelHandler, CancellationCallback onCancellation, Throwable cancelCause, int n) {
        this(result, (n & 2) != 0 ? null : cancelHandler, (n & 4) != 0 ? null : onCancellation, null, (n & 0x10) != 0 ? null : cancelCause);
    }

    /**
     * result, onCancellation and idempotentResume are always taken from the source. A set mask bit
     * replaces the passed argument with the source's own value: bit 2 for cancelHandler and bit
     * 0x10 for cancelCause. For example, mask 0x10 with a new handler h gives a copy that holds h
     * and the original cause.
     */
    public static CompletedContinuation copy$default(CompletedContinuation completedContinuation, CancellableHandler cancelHandler, Throwable cancelCause, int mask) {
        Object result = completedContinuation.result;
        if ((mask & 2) != 0) {
            cancelHandler = completedContinuation.cancelHandler;
        }
        CancellableHandler cancelHandler2 = cancelHandler;
        CancellationCallback onCancellation = completedContinuation.onCancellation;
        Object idempotentResume = completedContinuation.idempotentResume;
        if ((mask & 0x10) != 0) {
            cancelCause = completedContinuation.cancelCause;
        }
        return new CompletedContinuation(result, cancelHandler2, onCancellation, idempotentResume, cancelCause);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) other;
        // Fields are compared in declaration order, and the first mismatch returns false without
        // checking the rest.
        if (!StringUtils.areEqual(this.result, completedContinuation.result)) {
            return false;
        }
        if (!StringUtils.areEqual(this.cancelHandler, completedContinuation.cancelHandler)) {
            return false;
        }
        if (!StringUtils.areEqual(this.onCancellation, completedContinuation.onCancellation)) {
            return false;
        }
        if (!StringUtils.areEqual(this.idempotentResume, completedContinuation.idempotentResume)) {
            return false;
        }
        if (!StringUtils.areEqual(this.cancelCause, completedContinuation.cancelCause)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object result = this.result;
        // Uses the usual 31-multiplier polynomial, in which a null field adds 0, so two instances
        // that equals accepts hash the same way.
        int hash = (result == null ? 0 : result.hashCode()) * 31;
        CancellableHandler cancellableHandler = this.cancelHandler;
        int hash2 = (hash + (cancellableHandler == null ? 0 : cancellableHandler.hashCode())) * 31;
        CancellationCallback onCancellation = this.onCancellation;
        int hash3 = (hash2 + (onCancellation == null ? 0 : onCancellation.hashCode())) * 31;
        Object idempotentResume = this.idempotentResume;
        int hash4 = (hash3 + (idempotentResume == null ? 0 : idempotentResume.hashCode())) * 31;
        Throwable cancelCause = this.cancelCause;
        return hash4 + (cancelCause != null ? cancelCause.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }
}
