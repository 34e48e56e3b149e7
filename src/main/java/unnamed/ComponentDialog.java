/*
 * Dialog that acts as its own lifecycle owner and saved-state owner and routes back presses
 * through an androidx OnBackPressedDispatcher. Every setContentView overload and addContentView
 * first tags the window's decor view with the dialog, then lets Dialog attach the content. One
 * LifecycleRegistry field is shared by getLifecycle and the callbacks, and each of them creates it
 * when it is null. onCreate restores saved state and dispatches ON_CREATE, onStart dispatches
 * ON_RESUME, and onStop dispatches ON_DESTROY and then drops the registry, so the next showing
 * starts from a fresh one.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

public class ComponentDialog extends Dialog implements LifecycleOwner, SavedStateRegistryOwner {
    /**
     * Null until first needed and again after onStop; any reader that finds null creates a new
     * registry and stores it here.
     */
    public LifecycleRegistry lifecycleRegistry;

    public final SavedStateRegistryController savedStateController = SavedStateRegistryController.create(this);
    /**
     * The dispatcher runs Dialog's own back handling only when no enabled callback registered on
     * it takes the press.
     */
    public final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());

    @Override
    public void setContentView(int layoutResId) {
        // The tags go on before Dialog attaches the content, so they are already on the decor view
        // when the new views join the window.
        ensureViewTreeOwners();
        super.setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Throws NullPointerException for a null view before any tag is set or content is
        // attached.
        view.getClass();
        ensureViewTreeOwners();
        super.setContentView(view, layoutParams);
    }

    public ComponentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        return savedStateController.getSavedStateRegistry();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.getClass();
        ensureViewTreeOwners();
        super.addContentView(view, layoutParams);
    }

    // Tags the decor view with this dialog under each view tree owner id.
    public final void ensureViewTreeOwners() {
        View decorView = getWindow().getDecorView();
        decorView.getClass();
        decorView.setTag(2131296440, this);
        View decorView2 = getWindow().getDecorView();
        decorView2.getClass();
        decorView2.setTag(2131296441, this);
        View decorView3 = getWindow().getDecorView();
        decorView3.getClass();
        decorView3.setTag(2131296442, this);
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        LifecycleRegistry current = this.lifecycleRegistry;
        // Uses the same create-if-null step as the lifecycle callbacks, so an observer added here
        // is on the registry those callbacks drive.
        LifecycleRegistry registry = current == null ? new LifecycleRegistry(this) : current;
        this.lifecycleRegistry = registry;
        return registry;
    }

    @Override
    public final void onBackPressed() {
        // Every back press goes through the dispatcher, which falls back to Dialog.onBackPressed
        // when nothing else handles it.
        this.onBackPressedDispatcher.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only API level 33 and up has getOnBackInvokedDispatcher on Dialog, so older releases
        // keep the plain onBackPressed path.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = getOnBackInvokedDispatcher();
            onBackInvokedDispatcher.getClass();
            // Hands the platform dispatcher over and re-applies the current callback state.
            this.onBackPressedDispatcher.setOnBackInvokedDispatcher(onBackInvokedDispatcher);
        }
        // Restore runs before ON_CREATE is dispatched, while the registry is still in its initial
        // state, which the controller expects when it restores.
        this.savedStateController.performRestore(bundle);
        LifecycleRegistry registry = this.lifecycleRegistry;
        if (registry == null) {
            registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
        }
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle onSaveInstanceState = super.onSaveInstanceState();
        onSaveInstanceState.getClass();
        // Writes the state of every provider registered on getSavedStateRegistry into the bundle
        // Dialog has already filled.
        this.savedStateController.performSave(onSaveInstanceState);
        return onSaveInstanceState;
    }

    @Override
    public final void onStart() {
        super.onStart();
        LifecycleRegistry registry = this.lifecycleRegistry;
        if (registry == null) {
            registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
        }
        // One ON_RESUME call takes a CREATED registry through STARTED to RESUMED, so observers get
        // ON_START and ON_RESUME in turn.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStop() {
        LifecycleRegistry registry = this.lifecycleRegistry;
        if (registry == null) {
            registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
        }
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Clearing the field after ON_DESTROY makes the next onCreate or getLifecycle build a new
        // registry in its initial state.
        this.lifecycleRegistry = null;
        super.onStop();
    }

    @Override
    public void setContentView(View view) {
        view.getClass();
        ensureViewTreeOwners();
        super.setContentView(view);
    }
}
