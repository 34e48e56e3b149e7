/*
 * Android MenuItem type that adds no methods of its own.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuEntry extends MenuItem {
}
