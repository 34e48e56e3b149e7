package unnamed;

import android.view.View;

public interface InsetsListener {
    InsetsSnapshot onApplyInsets(final View view, final InsetsSnapshot insets);
}
