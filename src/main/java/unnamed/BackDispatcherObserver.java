package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class BackDispatcherObserver implements LifecycleObserverCompat {
   public final ActivityOwner owner;
   public final  androidx.activity.a dispatcher;

   public BackDispatcherObserver(androidx.activity.a dispatcher, ActivityOwner owner) {
      this.dispatcher = dispatcher;
   this.owner = owner;
   }

   @Override
   public final void onStateChanged(OwnerHolder source, LifecycleEvent event) {

      if (event == LifecycleEvent.ON_CREATE) {
         OnBackInvokedDispatcher backDispatcher = BackDispatchers.INSTANCE.dispatcherOf(this.owner);
         backDispatcher.getClass();
         androidx.activity.a target = this.dispatcher;
         target.e = backDispatcher;
         target.d(target.g);
      }

   }
}
