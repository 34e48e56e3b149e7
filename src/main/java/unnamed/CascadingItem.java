package unnamed;

/**
 * One open level of a cascading menu.
 */
public final class CascadingItem {
    public MenuModel menu;
}
