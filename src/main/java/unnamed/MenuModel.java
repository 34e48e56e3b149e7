package unnamed;

/**
 * A menu that can run an item's action and close itself (and, when asked, its parents).
 */
public interface MenuModel {
    boolean performAction(MenuEntry item, Object presenter, int flags);

    void close(boolean closeAll);
}
