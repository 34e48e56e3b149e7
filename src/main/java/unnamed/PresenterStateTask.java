/*
 * Runnable that changes its presenter's shared state. Kind 0 creates a StateHolder2 only when none
 * exists yet, so running it twice still leaves one holder. Every other kind sets the enabled flag
 * to false.
 */
package unnamed;

public final class PresenterStateTask implements Runnable {
   public final  int kind;
   public final  Presenter host;

   public PresenterStateTask(Presenter presenter, int kind) {
      this.kind = kind;
      this.host = presenter;
   }

   @Override
   public final void run() {
        switch (kind) {
           case 0:
              PresenterState state = this.host.state;
              if (state.holder == null) {
                 state.holder = new StateHolder2();
              }

              return;
           default: {
              this.host.state.enabled = false;
              return;
           }
        }
   }



}
