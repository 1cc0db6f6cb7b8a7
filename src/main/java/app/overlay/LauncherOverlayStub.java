package app.overlay;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.activity.guard.OverlayServiceHolder;
import overlay.LauncherOverlayCallback;

public final class LauncherOverlayStub extends overlay.LauncherOverlayStub {
    public final int launcherVersion;
    public final int overlayVersion;
    public final int ownerUid;
    public Handler handler;
    public LauncherOverlayCallback statusListener;
    public int overlayStatus;
    public OverlayCallbackBase baseCallback;
    public final OverlayServiceHolder callback;

    public LauncherOverlayStub(OverlayServiceHolder callback, int ownerUid, int launcherVersion, int overlayVersion) {
        // The descriptor registered here makes local interface lookups for it return this object.
        this.attachInterface(this, "com.miui.launcher.overlay.ILauncherOverlay");
        this.callback = callback;
        this.ownerUid = ownerUid;
        this.launcherVersion = launcherVersion;
        this.overlayVersion = overlayVersion;
        // The pane version the home screen bound with; views read it through LauncherPaneVersion.
        com.miui.launcher.overlay.server.pane.LauncherPaneVersion.setVersion(launcherVersion);
        this.baseCallback = new OverlayCallbackBase();
        // Messages run on the main thread through the callback object passed here. Later
        // reassigning baseCallback does not change the handler.
        this.handler = new Handler(Looper.getMainLooper(), this.baseCallback);
    }

    /**
     * Throws for any binder caller whose uid differs from the owner uid.
     */
    public final void checkCaller() {
        int caller = Binder.getCallingUid();
        if (caller != this.ownerUid) {
            throw new RuntimeException("Invalid client");
        }
    }

    public final void notifyStatusChanged(int status) {
        // With no listener the status is dropped. A RemoteException from the listener is only
        // printed.
        if (this.statusListener != null) {
            try {
                Log.d("LauncherOverlay", "notifyOverlayStatusChanged:" + status);
                this.statusListener.onStateChanged(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}
