/*
 * Delivers one queued notification: when run, it hands the stored bundle and action to
 * notifyRemote on the channel's window. OverlayChannel.dispatch creates one for each one-way
 * message.
 */
package app.drag;

import android.os.Bundle;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

public final class SendBundleRunnable implements Runnable {
    public final String action;
    public final OverlayChannel channel;
    public final Bundle mBundle;

    public SendBundleRunnable(OverlayChannel overlayChannel, String action, Bundle bundle) {
        this.channel = overlayChannel;
        this.action = action;
        this.mBundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AssistantOverlayWindow window = this.channel.window;
        window.notifyRemote(this.mBundle, this.action, "");
    }
}
