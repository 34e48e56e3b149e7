/*
 * A marker interface that extends Android's SubMenu and adds no members of its own.
 */
package unnamed;

import android.view.SubMenu;

public interface SubMenuEntry extends SubMenu {
}
