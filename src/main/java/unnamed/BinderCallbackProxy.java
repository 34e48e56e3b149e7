package unnamed;

import android.os.IBinder;

public final class BinderCallbackProxy extends BinderProxyBase implements RemoteInterface {
    public BinderCallbackProxy(final IBinder binder, final String descriptor, final int type) {
        super(binder, descriptor, type);
    }
}
