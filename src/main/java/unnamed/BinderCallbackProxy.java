/*
 * Interface proxy over a binder that passes the binder, descriptor and type unchanged to
 * RemoteProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderCallbackProxy extends RemoteProxy implements IInterface {
    public BinderCallbackProxy(final IBinder binder, final String descriptor, final int type) {
        super(binder, descriptor, type);
    }
}
