package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewPropertyAnimatorCompat;

/** Library copy (appcompat's delegate), with the fields its action-mode callback touches. */
public final class s3 {
    public Window g;
    public Object n;
    public View o;
    public Object p;
    public Runnable q;
    public ViewPropertyAnimatorCompat r;
    public ViewGroup u;

    public void y() {
        throw new UnsupportedOperationException("s3.y");
    }
}
