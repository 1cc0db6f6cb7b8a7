/*
 * Implements the sending side of a Binder callback channel: six callback methods, plus a Proxy2
 * that packs each call into a Parcel and sends it to a remote IBinder. Each proxy method writes
 * the callback interface token first. It then writes its arguments in a fixed order, which the
 * receiver must read in the same order, and transacts with its own code: onRequest 1,
 * onScrollStarted 2, onScrollChanged 3, onScrollEnded 4, onStateChanged 5, onCustomEvent 6. Five
 * methods are one-way and return at once; only onRequest waits for a reply Bundle.
 */
package overlay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LauncherOverlayCallback extends IInterface {
    void onCustomEvent(Bundle data, String message, String illustration) throws RemoteException;

    void onScrollChanged(float progress) throws RemoteException;

    void onScrollEnded(float progress) throws RemoteException;

    void onScrollStarted(float progress) throws RemoteException;

    void onStateChanged(int state) throws RemoteException;

    android.os.Bundle onRequest(Bundle request, String s) throws RemoteException;

    /**
     * Stub has no onTransact of its own here; it only holds Proxy2 and the NO_FLAGS constant.
     */
    abstract class Stub extends Binder implements LauncherOverlayCallback {
        public static final int NO_FLAGS = 0;

        /**
         * remote is public and starts null; the overlay stub's attach case assigns it right after
         * construction. Every method dereferences it, so a call made before assignment throws
         * NullPointerException.
         */
        public static final class Proxy2 implements LauncherOverlayCallback {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onCustomEvent(Bundle data, String message, String illustration) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
                    parcel.writeString(message);
                    parcel.writeString(illustration);

                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY: no reply parcel is passed, and the call
                    // returns without waiting for the remote side to run.
                    if (!remote.transact(6, parcel, null, 1)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void onScrollChanged(float progress) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
                    parcel.writeFloat(progress);
                    if (!remote.transact(3, parcel, null, 1)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void onScrollEnded(float progress) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
                    parcel.writeFloat(progress);
                    if (!remote.transact(4, parcel, null, 1)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void onScrollStarted(float progress) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
                    parcel.writeFloat(progress);
                    if (!remote.transact(2, parcel, null, 1)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public final void onStateChanged(int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
                    parcel.writeInt(state);
                    if (!remote.transact(5, parcel, null, 1)) {
                        int ignored = Stub.NO_FLAGS;
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public final Bundle onRequest(Bundle data, String request) throws RemoteException {
                Parcel outParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();

                try {
                    outParcel.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
                    outParcel.writeString(request);
                    outParcel.writeString("");

                    if (data != null) {
                        outParcel.writeInt(1);
                        data.writeToParcel(outParcel, 0);
                    } else {
                        outParcel.writeInt(0);
                    }

                    if (!remote.transact(1, outParcel, replyParcel, 0)) {
                        int ignored = Stub.NO_FLAGS;
                    }

                    // readException throws any exception the remote side recorded in the reply, so
                    // it must run before the result is read.
                    replyParcel.readException();

                    // The reply mirrors the request layout: an int flag, then a Bundle only when
                    // the flag is non-zero; a zero flag yields null.
                    return replyParcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(replyParcel) : null;
                } finally {
                    // Both parcels come from the pool and are recycled in finally, so they go back
                    // even when transact or readException throws.
                    replyParcel.recycle();
                    outParcel.recycle();
                }
            }
        }
    }
}
