/*
 * Lifecycle observer that links a single activity's platform back-invoked dispatcher to an
 * androidx OnBackPressedDispatcher. It does this when the observed owner reaches ON_CREATE, so
 * that back gestures reach the androidx dispatcher.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackDispatcherObserver implements LifecycleEventObserver {
   public final Activity owner;
   public final  OnBackPressedDispatcher dispatcher;

   public BackDispatcherObserver(OnBackPressedDispatcher dispatcher, Activity owner) {
      this.dispatcher = dispatcher;
   this.owner = owner;
   }

   @Override
   public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

      // Only ON_CREATE triggers the hand-off, and every other event is ignored.
      if (event == Lifecycle.Event.ON_CREATE) {
         OnBackInvokedDispatcher backDispatcher = this.owner.getOnBackInvokedDispatcher();
         // getClass() serves as a null check: a null platform dispatcher fails here with
         // NullPointerException before it reaches setOnBackInvokedDispatcher.
         backDispatcher.getClass();
         OnBackPressedDispatcher target = this.dispatcher;
         target.setOnBackInvokedDispatcher(backDispatcher);
      }

   }
}
