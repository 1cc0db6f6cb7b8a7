/*
 * When run, sends a broadcast with the back action and a "reason" extra of "back" from the overlay
 * window, which serves as the context.
 */
package app.activity.guard;

import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

public final class BackGestureRunnable implements Runnable {
    public final AssistantOverlayWindow window;

    public BackGestureRunnable(AssistantOverlayWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        ContextThemeWrapper context = this.window;
        Intent intent = new Intent("com.miui.personalassistant.action.BACK");
        intent.putExtra("reason", "back");
        // setPackage limits delivery to receivers inside the window's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
