package unnamed;

/** A fragment broke its lifecycle contract (androidx SuperNotCalledException-style). */
public final class FragmentException extends RuntimeException {
    public FragmentException(String message) {
        super(message);
    }
}
