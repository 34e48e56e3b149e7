package unnamed;

import android.view.MenuItem;

/**
 * Told when an item of a menu is chosen and when the menu changes mode.
 */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuItemHost menu, MenuItem item);

    void onMenuModeChange(MenuItemHost menu);
}
