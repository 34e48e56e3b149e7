package unnamed;

/**
 * Supplies an AppLock through getResult, on top of what OwnerHolder requires.
 */
public interface Provider2 extends OwnerHolder {
    AppLock getResult();
}
