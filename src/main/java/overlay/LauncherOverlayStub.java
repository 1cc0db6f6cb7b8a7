/*
 * Receives Binder transactions for the launcher overlay interface and routes each one to a host
 * object of type app.overlay.LauncherOverlayStub. After the interface token and caller checks,
 * most codes wrap their arguments in a Message for host.handler, whose callback is
 * host.baseCallback, so the work runs on the main looper. Codes 1 and 15 instead call baseCallback
 * directly on the binder thread. Code 5 (window attached) stores the client's callback channel in
 * host.statusListener and may replace both baseCallback and handler, so later transactions post to
 * the new handler. Unknown codes fall through to Binder's default handling.
 */
package overlay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import app.overlay.OverlayCallbackBase;
import app.overlay.OverlayLog;

/**
 * Every case casts this object to app.overlay.LauncherOverlayStub, so only that subclass can extend
 * this class.
 */
public abstract class LauncherOverlayStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Each case reads its arguments in the order the client wrote them and calls checkCaller
     * before touching host state. Most work is posted to host.handler instead of being done on the
     * binder thread.
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // INTERFACE_TRANSACTION: answer with the descriptor
        if (code == 1598968902) {
            reply.writeString("com.miui.launcher.overlay.ILauncherOverlay");
            return true;
        }

        switch (code) {
            // Code 1 is synchronous: the reply holds writeNoException, then a presence int and the
            // Bundle that onCall2 returned. Flag 1 in writeToParcel is
            // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
            case 1: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                String method = data.readString();
                String arg = data.readString();
                Bundle extras = null;

                if (data.readInt() != 0)
                    extras = Bundle.CREATOR.createFromParcel(data);

                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                Log.d("LauncherOverlay", "call:" + method + "," + arg);
                host.checkCaller();
                Bundle result = host.baseCallback.onCall2(method, arg, extras);
                reply.writeNoException();

                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }

                return true;
            }
            case 2: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                Log.d("LauncherOverlay", "startScroll");
                host.checkCaller();
                // startScroll posts message 4 with no payload and endScroll (code 4) posts 6. In
                // queue order they bracket the message-5 progress updates from code 3.
                Message.obtain(host.handler, 4).sendToTarget();
                return true;
            }
            case 3: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                float progress = data.readFloat();
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                Log.d("LauncherOverlay", "onScroll:" + progress);
                host.checkCaller();
                // Pending message-7 open/close requests from codes 7 and 8 are dropped first, so a
                // scroll cancels an open or close that has not run yet.
                host.handler.removeMessages(7);
                Message message = Message.obtain(host.handler, 5, Float.valueOf(progress));
                // Asynchronous messages are not held back by synchronization barriers on the main
                // looper, so progress updates can be delivered while a barrier is posted.
                message.setAsynchronous(true);
                message.sendToTarget();
                return true;
            }
            case 4: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Message.obtain(host.handler, 6).sendToTarget();
                Log.d("LauncherOverlay", "endScroll");
                return true;
            }
            case 5: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                Bundle bundle = null;

                if (data.readInt() != 0)
                    bundle = Bundle.CREATOR.createFromParcel(data);

                IBinder callbackBinder = data.readStrongBinder();
                LauncherOverlayCallback callback;

                // A null binder leaves callback null. Otherwise queryLocalInterface returns the
                // callback object itself when the client is in this process, which skips
                // marshalling; a remote binder is wrapped in a Proxy2 whose remote field is set
                // here.
                if (callbackBinder == null) {
                    callback = null;
                } else {
                    IInterface localCallback = callbackBinder.queryLocalInterface("com.miui.launcher.overlay.ILauncherOverlayCallback");
                    if (localCallback != null && localCallback instanceof LauncherOverlayCallback) {
                        callback = (LauncherOverlayCallback) localCallback;
                    } else {
                        LauncherOverlayCallback.Stub.Proxy2 proxy = new LauncherOverlayCallback.Stub.Proxy2();
                        callback = proxy;
                        proxy.remote = callbackBinder;
                    }
                }

                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                // statusListener is replaced on every attach, even when the new callback is null.
                host.statusListener = callback;
                // An absent key reads as 0. For example, options 3 has bit 1 set and selects
                // LauncherOverlayCallback, while options 2 selects OverlayCallbackBase.
                int clientOptions = bundle.getInt("client_options", 0);
                OverlayLog.logWithValue(new StringBuilder("windowAttached:"), clientOptions, "LauncherOverlay");

                // The controller and handler are rebuilt only when client_options changes. Bit 1
                // selects LauncherOverlayCallback.
                if (host.overlayStatus != clientOptions) {
                    host.overlayStatus = clientOptions;
                    if ((clientOptions & 1) != 0) {
                        host.baseCallback = new app.overlay.LauncherOverlayCallback(host.callback, host);
                    } else {
                        host.baseCallback = new OverlayCallbackBase();
                    }
                    // Order matters here. The old handler's queue is cleared, then a message 3
                    // with arg1 1 (the same shape code 6 sends for a configuration change) goes to
                    // the old handler, so the outgoing callback sees a detach. Only after that is
                    // the field replaced with a new main-looper Handler around the new callback.
                    host.handler.removeCallbacksAndMessages(null);
                    Message.obtain(host.handler, 3, 1, 0).sendToTarget();
                    host.handler = new Handler(Looper.getMainLooper(), host.baseCallback);
                    Log.d("LauncherOverlay", "updateOptions:" + host.baseCallback);
                }

                // Message 1 goes to the handler that is current after any swap and carries the
                // options Bundle and the callback for the attach.
                Message.obtain(host.handler, 1, Pair.create(bundle, callback)).sendToTarget();
                return true;
            }
            case 6: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                int changingConfigurations;

                // Any non-zero int becomes 1 and is posted as arg1 of message 3.
                if (data.readInt() != 0) {
                    changingConfigurations = 1;
                } else {
                    changingConfigurations = 0;
                }

                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "windowDetached:" + (changingConfigurations != 0));
                Message.obtain(host.handler, 3, changingConfigurations, 0).sendToTarget();
                return true;
            }
            case 7: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                int currentPage = data.readInt();
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "closeOverlay:" + currentPage);
                // Codes 7 and 8 share message 7: arg1 is 0 to close or 1 to open, and arg2 is the
                // page. Removing pending 7s first leaves only the latest request queued, so an
                // open followed quickly by a close leaves just the close.
                host.handler.removeMessages(7);
                Message.obtain(host.handler, 7, 0, currentPage).sendToTarget();
                return true;
            }
            case 8: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                int currentPage = data.readInt();
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "openOverlay:" + currentPage);
                host.handler.removeMessages(7);
                Message.obtain(host.handler, 7, 1, currentPage).sendToTarget();
                return true;
            }
            case 9: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                int state = data.readInt();
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "setActivityState:" + state);
                // Only the newest message 2 survives in the queue. Message 15 carries the same
                // state but is not deduplicated, so each call adds one more.
                host.handler.removeMessages(2);
                Message.obtain(host.handler, 2, state, 0).sendToTarget();
                Message.obtain(host.handler, 15, state, 0).sendToTarget();
                return true;
            }
            case 10: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                Intent intent = null;

                if (data.readInt() != 0)
                    intent = Intent.CREATOR.createFromParcel(data);

                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "onNewIntent:" + intent);
                // intent is null when the client sent a zero flag and is passed on as obj
                // unchanged.
                Message.obtain(host.handler, 8, intent).sendToTarget();
                return true;
            }
            case 11: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                float scale = data.readFloat();
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "setScale:" + scale);
                Message.obtain(host.handler, 9, Float.valueOf(scale)).sendToTarget();
                return true;
            }
            case 12: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                float alpha = data.readFloat();
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "setAlpha:" + alpha);
                Message.obtain(host.handler, 10, Float.valueOf(alpha)).sendToTarget();
                return true;
            }
            case 13: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                float alpha = data.readFloat();
                // alpha is read before scale to match the write order, and the Pair keeps that
                // order, with alpha first.
                float scale = data.readFloat();
                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "setAlphaAndScale:" + alpha + "," + scale);
                Message.obtain(host.handler, 11, Pair.create(Float.valueOf(alpha), Float.valueOf(scale)))
                        .sendToTarget();
                return true;
            }
            case 14: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                boolean isInMultiWindowMode;

                if (data.readInt() == 0) {
                    isInMultiWindowMode = false;
                } else {
                    isInMultiWindowMode = true;
                }

                Configuration newConfig = null;

                // The Configuration sits behind its own presence flag, so newConfig may be null
                // while the multi-window flag is always present.
                if (data.readInt() != 0)
                    newConfig = Configuration.CREATOR.createFromParcel(data);

                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                host.checkCaller();
                Log.d("LauncherOverlay", "onMultiWindowModeChanged:" + isInMultiWindowMode + "," + newConfig);
                Message.obtain(host.handler, 13, Pair.create(Boolean.valueOf(isInMultiWindowMode), newConfig))
                        .sendToTarget();
                return true;
            }
            case 15: {
                data.enforceInterface("com.miui.launcher.overlay.ILauncherOverlay");
                String method = data.readString();
                String arg = data.readString();
                Bundle extras = null;

                if (data.readInt() != 0)
                    extras = Bundle.CREATOR.createFromParcel(data);

                app.overlay.LauncherOverlayStub host = (app.overlay.LauncherOverlayStub) this;
                Log.d("LauncherOverlay", "call:" + method + "," + arg);
                host.checkCaller();
                // Code 15 writes nothing to reply. onInvoke2 runs on the binder thread and takes
                // its arguments as (extras, method, arg), unlike onCall2's (method, arg, extras).
                host.baseCallback.onInvoke2(extras, method, arg);

                // Only "scroll_to_end" also posts message 14, and only after onInvoke2 has
                // returned.
                if ("scroll_to_end".equals(method)) {
                    Message.obtain(host.handler, 14).sendToTarget();
                }

                return true;
            }
            default:
                // Other codes, such as the ping and dump transactions, go to Binder's own handler.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
