package unnamed;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/** Library copy (a view animator): b cancels, a sets the alpha target, d sets the listener. */
public final class yl0 {
    public final ViewPropertyAnimatorCompat animator;

    public yl0(ViewPropertyAnimatorCompat animator) {
        this.animator = animator;
    }

    public void b() {
        animator.cancel();
    }

    public yl0 a(float alpha) {
        animator.alpha(alpha);
        return this;
    }

    public void d(ViewPropertyAnimatorListener listener) {
        animator.setListener(listener);
    }
}
