package unnamed;

import androidx.core.internal.view.SupportMenu;

/** Library copy (the support menu). */
public interface b10 extends SupportMenu {
}
