package unnamed;

import android.view.MenuItem;

/**
 * Told when an item of a menu is chosen and when the menu is done.
 */
public interface Callback2 {
    boolean onActionItemClicked(MenuItemHost menu, MenuItem item);

    void onDestroy(MenuItemHost menu);
}
