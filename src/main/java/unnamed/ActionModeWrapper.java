package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ActionMode2 implements Callback2 {
    public Context context;
    public ActionBarContextView contextView;
    public WeakReference customViewRef;
    public boolean finished;
    public MultiTypeHolder callback;
    public MenuItemHost menu;

    @Override // unnamed.ActionMode2
    public final void finish() {
        // finish is idempotent, so the destroy callback runs only on the first call.
        boolean optionMask = this.finished;
        if (optionMask) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode(this);
    }

    @Override // unnamed.ActionMode2
    public final View getCustomView() {
        // The custom view is held weakly so the mode does not keep it alive. This returns null
        // once the view is collected or was cleared.
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override // unnamed.ActionMode2
    public final MenuItemHost getMenu() {
        return this.menu;
    }

    @Override // unnamed.ActionMode2
    public final SupportMenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override // unnamed.ActionMode2
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override // unnamed.ActionMode2
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override // unnamed.ActionMode2
    public final void invalidate() {
        // Reruns the prepare callback against the same menu so items refresh.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override // unnamed.ActionMode2
    public final boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override // unnamed.ActionMode2
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Passing null clears the stored reference as well as the view.
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override // unnamed.Callback2
    public final boolean onActionItemClicked(MenuItemHost menuItemHost, MenuItem menuItem) {
        return ((ActionModeCallbackWrapper) this.callback.primary).onActionItemClicked(this, menuItem);
    }

    @Override // unnamed.Callback2
    public final void onDestroy(MenuItemHost menuItemHost) {
        // The menu is refreshed through the prepare callback before the overflow opens. The
        // overflow opens only when the context view has a presenter.
        invalidate();
        ActionBarContextView presenter = this.contextView;
        if (presenter != null) {
            presenter.showOverflowMenu();
        }
    }

    @Override // unnamed.ActionMode2
    public final void setSubtitle(int i) {
        // Resource ids are resolved through the stored context, not the context view's context.
        setSubtitle(this.context.getString(i));
    }

    @Override // unnamed.ActionMode2
    public final void setTitle(int i) {
        setTitle(this.context.getString(i));
    }

    @Override // unnamed.ActionMode2
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override // unnamed.ActionMode2
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override // unnamed.ActionMode2
    public final void setTitleOptional(boolean z) {
        // The hint is kept in the base field and also pushed to the view.
        this.titleOptionalHint = z;
        this.contextView.setTitleOptional(z);
    }
}
