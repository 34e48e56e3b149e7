package unnamed;

/**
 * closingMenu is true while a submenu is being closed on the popup's behalf.
 */
public final class CascadingPopup {
    public boolean closingMenu;
}
