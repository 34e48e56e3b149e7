package unnamed;

/**
 * The scope of an open transaction.
 */
public interface KeyHolder {
}
