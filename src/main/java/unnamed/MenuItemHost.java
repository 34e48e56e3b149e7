/*
 * Android Menu type that adds no methods of its own.
 */
package unnamed;

import android.view.Menu;

public interface MenuItemHost extends Menu {
}
