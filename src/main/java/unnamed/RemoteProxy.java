/*
 * Client side of a Binder interface that packs requests into Parcels and sends them to a remote
 * object. Callers get a request from obtainRequest, which writes the interface token first, then
 * pass it to one transact method with a transaction code. Each transact method recycles the
 * request, so it must not be used again. transactWithReply and transactForResult hand the reply to
 * the caller, who must recycle it; the other two recycle it themselves.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    public final int kind;
    public final IBinder remote;
    public final String descriptor;

    /**
     * kind selects among cases in the switches below; each case does the same work.
     */
    public RemoteProxy(IBinder remote, String descriptor, int kind) {
        this.kind = kind;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        switch (kind) {
            case 0:
                return remote;
            case 1:
                return remote;
            default:
                return remote;
        }
    }

    /**
     * The interface token has to lead the Parcel so the receiving side can check which interface
     * the call is for.
     */
    public Parcel obtainRequest() {
        switch (kind) {
            case 1: {
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(descriptor);
                return obtain;
            }
            default: {
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(descriptor);
                return obtain;
            }
        }
    }

    /**
     * readException rethrows an exception sent back by the remote side before the reply is
     * returned. On a RuntimeException the reply is recycled before rethrowing, since the caller
     * never receives it.
     */
    public Parcel transactWithReply(Parcel request, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // Runs on every path, so the request is recycled even when the call fails.
            request.recycle();
        }
    }

    /**
     * Catches everything and rethrows it unchanged, so a RemoteException escapes even though this
     * method declares none.
     */
    public void transactOneWay(Parcel request, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, request, reply, 0);
                reply.readException();
            } finally {
                request.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            // The method never returns normally; the throw keyword only satisfies the compiler.
            throw sneakyThrow(t);
        }
    }

    /**
     * Used when the call has no result: the reply is only checked for a remote exception and then
     * recycled.
     */
    public void transactVoid(Parcel request, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Same steps as transactWithReply: the caller owns the returned reply and must recycle it.
     */
    public Parcel transactForResult(Parcel request, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
