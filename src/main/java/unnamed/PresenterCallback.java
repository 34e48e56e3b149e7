/*
 * Contract between a menu host and its presenter, covering item and submenu selection results,
 * setup and reset hooks, panel closing, and whether an overflow is shown.
 */
package unnamed;

import android.content.Context;

public interface PresenterCallback {
    boolean onItemHighlighted(final MenuEntry item);

    boolean onItemSelected(final MenuEntry item);

    boolean onSubMenuSelected(final SubMenuEntry subMenu);

    void onMenuModeChanged(final MenuItemHost host, final boolean enabled);

    void onReset();

    void onPanelClosed(final PresenterListener listener);

    void initialize(final Context context, final MenuItemHost host);

    boolean isOverflowVisible();
}
