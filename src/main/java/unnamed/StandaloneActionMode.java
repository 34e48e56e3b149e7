/*
 * Drives an action mode on top of an ActionBarContextView. Title, subtitle, custom view and the
 * title-optional flag go to that view, while lifecycle and menu events go to the callback holder.
 * finish reports destruction once, invalidate asks the callback to prepare the menu again, and
 * item clicks go to the ActionModeCallbackWrapper in the callback's primary field. All fields are
 * public and set from outside, so they must be filled in before these methods run.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class StandaloneActionMode extends ActionMode implements MenuCallback {
    public Context context;
    public ActionBarContextView contextView;
    /**
     * Weak, so this mode does not hold a custom view alive; it is null when no view was set or the
     * view was cleared.
     */
    public WeakReference customViewRef;
    /**
     * Latches on the first finish, so onDestroyActionMode runs at most once however often finish
     * is called.
     */
    public boolean finished;
    public MultiTypeHolder callback;
    public MenuItemHost menu;

    @Override // androidx.appcompat.view.ActionMode
    public final void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode(this);
    }

    @Override // androidx.appcompat.view.ActionMode
    public final View getCustomView() {
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override // androidx.appcompat.view.ActionMode
    public final MenuItemHost getMenu() {
        return this.menu;
    }

    @Override // androidx.appcompat.view.ActionMode
    public final SupportMenuInflater getMenuInflater() {
        // Builds a new inflater on every call, using the context view's context rather than the
        // context field.
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override // androidx.appcompat.view.ActionMode
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override // androidx.appcompat.view.ActionMode
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override // androidx.appcompat.view.ActionMode
    public final void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override // androidx.appcompat.view.ActionMode
    public final boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override // androidx.appcompat.view.ActionMode
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // A null view clears the reference, so getCustomView then returns null instead of a stale
        // view.
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override // unnamed.MenuCallback
    public final boolean onMenuItemSelected(MenuItemHost menuItemHost, MenuItem menuItem) {
        // Assumes primary holds an ActionModeCallbackWrapper; any other type fails here with a
        // ClassCastException.
        return ((ActionModeCallbackWrapper) this.callback.primary).onActionItemClicked(this, menuItem);
    }

    @Override // unnamed.MenuCallback
    public final void onMenuModeChange(MenuItemHost menuItemHost) {
        // The menu is prepared again before the overflow is shown, so the overflow lists the
        // updated items; only here is contextView null-checked.
        invalidate();
        ActionBarContextView presenter = this.contextView;
        if (presenter != null) {
            presenter.showOverflowMenu();
        }
    }

    @Override // androidx.appcompat.view.ActionMode
    public final void setSubtitle(int i) {
        // Resolves the resource through the context field, then takes the CharSequence overload,
        // so both paths end in the context view.
        setSubtitle(this.context.getString(i));
    }

    @Override // androidx.appcompat.view.ActionMode
    public final void setTitle(int i) {
        setTitle(this.context.getString(i));
    }

    @Override // androidx.appcompat.view.ActionMode
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override // androidx.appcompat.view.ActionMode
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override // androidx.appcompat.view.ActionMode
    public final void setTitleOptionalHint(boolean z) {
        // Records the hint in the base class as well as on the view, so both stay in step.
        super.setTitleOptionalHint(z);
        this.contextView.setTitleOptional(z);
    }
}
