package app.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.drag.ChannelCallback;
import app.activity.guard.OverlayServiceHolder;
import com.miui.launcher.overlay.server.pane.PaneViewController;
import com.miui.launcher.overlay.server.pane.SlidingPaneWindow;
import com.miui.personalassistant.core.overlay.AssistantOverlayService;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.AppLog2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import miuix.animation.Folme;

/**
 * Runs overlay messages by what code against the current window. Cases that need a window do
 * nothing while it is null.
 */
public final class LauncherOverlayCallback extends OverlayCallbackBase {
    private static final String TAG = "LauncherOverlayCallback";
    public final LauncherOverlayStub stub;
    public final OverlayServiceHolder callback;

    public AssistantOverlayWindow window;

    public LauncherOverlayCallback(OverlayServiceHolder callback, LauncherOverlayStub stub) {
        this.callback = callback;
        this.stub = stub;
    }

    @Override
    public Bundle onCall2(String command, String arg, Bundle extras) {
        if (window != null) {
            ArrayList callbacks = window.getCallbacks();
            int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                // Callbacks are asked in order; the first non-null Bundle is returned, and null
                // means none answered.
                Bundle result = ((ChannelCallback) callbacks.get(i)).onCall(command, arg, extras);
                if (result == null) {
                    continue;
                }
                return result;
            }
        }

        return null;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        if (window != null) {
            pw.println("     begin dump window");
            window.dump(fd, pw, args);
            pw.println("     end dump window");
        } else {
            pw.println("     window is null");
        }
    }

    @Override
    public void onInvoke2(Bundle extras, String requestId, String action) {
        if (window != null) {
            ArrayList callbacks = window.getCallbacks();
            int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                // Stops at the first callback that returns true.
                if (((ChannelCallback) callbacks.get(i)).onInvoke(requestId, action, extras)) {
                    break;
                }
            }
        }

    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        Configuration newConfig;
        // Every path returns true, so each message counts as handled, including unknown codes.
        switch (message.what) {
            case 1: {
                Log.i(TAG, "handleMessage WHAT_WINDOW_ATTACHED");
                // Attaching again first detaches the old window, so at most one window is live.
                if (this.window != null) {
                    this.window.detach();
                    this.window = null;
                }

                // obj must be a Pair of the attach Bundle and the launcher callback; any other
                // type throws ClassCastException.
                Pair params = (Pair) message.obj;
                newConfig = (Configuration) ((Bundle) params.first).getParcelable("configuration");
                Context service = this.callback.contextService;
                if (newConfig != null) {
                    // A value of 0 leaves these two fields undefined, so the service context keeps
                    // its own ui mode and screen layout.
                    newConfig.uiMode = 0;
                    newConfig.screenLayout = 0;
                    service = service.createConfigurationContext(newConfig);
                }
                boolean debug = AppLog2.DEBUG;
                Log.i("AssistantOverlayService", "AssistantOverlayWindow.create");

                AssistantOverlayWindow assistantWindow = new AssistantOverlayWindow(service);
                // A static weak reference exposes the newest window without keeping it alive.
                AssistantOverlayWindow.sOverlayRef = new WeakReference<>(assistantWindow);
                this.window = assistantWindow;

                try {
                    this.window.attach((Bundle) params.first, (overlay.LauncherOverlayCallback) params.second);
                    this.stub.notifyStatusChanged(1);
                } catch (Throwable t) {
                    Log.e(TAG, "attach failed", t);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    this.handleMessage(msg);
                    // The message was never sent, so it can be recycled here.
                    msg.recycle();
                }
                break;
            }
            case 2: {
                OverlayLog.logWithValue(new StringBuilder("handleMessage WHAT_ACTIVITY_STATE_CHANGED what\uff1a"), message.arg1, TAG);
                if (this.window == null) {
                    break;
                }
                this.window.updateState(message.arg1);
                break;
            }
            case 3: {
                Log.i(TAG, "handleMessage WHAT_WINDOW_DETACHED");
                if (this.window == null) {
                    break;
                }
                this.window.detach();
                this.window = null;

                // Only arg1 0 reports status 0. Any other arg1 detaches without notifying.
                if (message.arg1 == 0) {
                    this.stub.notifyStatusChanged(0);
                }
                break;
            }
            case 4: {
                if (this.window == null) {
                    break;
                }
                // The message's uptime timestamp is passed on as the event time.
                this.window.onStartScroll(message.getWhen());
                break;
            }
            case 5: {
                if (this.window == null) {
                    break;
                }
                // obj must be a boxed Float; a null obj throws on unboxing.
                Float fractionWrapper = (Float) message.obj;
                float fraction = fractionWrapper;
                long when = message.getWhen();

                SlidingPaneWindow pane = this.window;
                boolean active = pane.scrollActive;
                // The scroll fraction is ignored while the pane is inactive.
                if (active) {
                    int gravity = pane.gravity;
                    boolean value = Gravity.isHorizontal(gravity);
                    PaneViewController controller = pane.paneController;
                    if (value) {
                        // The offset runs against the pane's axis and is truncated, e.g.
                        // shiftRange 300 and fraction 0.333 give 99.9, so -99.
                        pane.currentX = -((int) (controller.shiftRange * fraction));
                        pane.currentY = 0;
                    } else {
                        pane.currentX = 0;
                        pane.currentY = -((int) (controller.shiftRange * fraction));
                    }

                    pane.dispatchScrollEvent(2, pane.currentX, pane.currentY, when);
                }
                break;
            }
            case 6: {
                Log.i(TAG, "handleMessage WHAT_END_SCROLL");
                if (this.window == null) {
                    break;
                }
                this.window.onEndScroll(message.getWhen());
                break;
            }
            case 7: {
                Log.i(TAG, "handleMessage WHAT_SWITCH_OVERLAY");
                if (this.window == null) {
                    break;
                }
                AssistantOverlayWindow overlay = this.window;
                // arg1 1 switches to overlay arg2. Any other arg1 passes arg2 as a mode instead.
                if (message.arg1 == 1) {
                    overlay.showOverlay(message.arg2);
                    return true;
                }
                overlay.hideOverlay(message.arg2);
                break;
            }
            case 8: {
                Log.i(TAG, "handleMessage WHAT_NEW_INTENT");
                if (this.window == null) {
                    break;
                }
                Intent intent = (Intent) message.obj;
                AssistantOverlayWindow overlay = this.window;
                boolean touchAction = false;
                overlay.logDebug("onNewIntent");

                // While the window is resumed, every new intent goes to back handling with
                // argument 1.
                if (overlay.getResumed()) {
                    this.window.hideOverlay(1);
                    return true;
                } else {
                    if (intent.getBooleanExtra("filter_flag", false)) touchAction = true;
                    // touch is bit 0 (started) of the window's panelState.
                    int touch = (this.window.panelState & 1) != 0 ? 1 : 0;
                    // Back handling runs only when filter_flag is true or the intent came within
                    // 100 ms of the window's last pause.
                    if ((SystemClock.uptimeMillis() - this.window.getPausedAt() > 100L) && !touchAction) {
                        break;
                    }
                    this.window.hideOverlay(touch);
                }
                break;
            }
            case 9: {
                if (this.window == null) {
                    break;
                }

                // The same Float scales both axes. Nothing happens while the content view is null.
                Float factor = (Float) message.obj;
                OverlayWindowBase window = this.window;
                if (window.contentView != null) {
                    window.contentView.setScaleX(factor);
                    window.contentView.setScaleY(factor);
                    return true;
                }
                break;
            }
            case 10: {
                if (this.window == null) {
                    break;
                }
                Float alpha = (Float) message.obj;
                this.window.setContentAlpha(alpha);
                break;
            }
            case 11: {
                if (this.window == null) {
                    break;
                }

                Pair params = (Pair) message.obj;
                // obj is a Pair of alpha and scale Floats. Alpha is applied even when there is no
                // content view.
                float alpha = ((Float) params.first).floatValue();
                float scale = ((Float) params.second).floatValue();
                AssistantOverlayWindow overlay = this.window;
                overlay.setContentAlpha(alpha);
                if (overlay.contentView != null) {
                    overlay.contentView.setScaleX(scale);
                    this.window.contentView.setScaleY(scale);
                    return true;
                }
                break;
            }
            case 12: {
                Log.i(TAG, "handleMessage WHAT_CONFIGURATION_CHANGE");
                if (this.window == null) {
                    break;
                }
                Configuration config = (Configuration) message.obj;
                this.window.onOverlayConfigurationChanged(config);
                break;
            }
            case 13: {
                if (this.window == null) {
                    break;
                }

                Pair params = (Pair) message.obj;
                ((Boolean) params.first).booleanValue();
                AssistantOverlayWindow window = this.window;
                // Only the Configuration in the pair's second slot is passed to the window.
                newConfig = (Configuration) params.second;
                window.onOverlayConfigurationChanged(newConfig);
                break;
            }
            case 14: {
                Log.i(TAG, "handleMessage WHAT_SCROLL_TO_END");
                Log.i("LauncherOverlay.SlidingWindow", "scrollToEnd");
                // The named Folme animation is ended whether or not a window is attached.
                Folme.useValue("folme_anim").end(new Object[0]);
                break;
            }
            case 15: {
                OverlayLog.logWithValue(new StringBuilder("handleMessage WHAT_LAUNCHER_STATE what\uff1a"), message.arg1, TAG);
                if (this.window == null) {
                    break;
                }
                int flags = message.arg1;
                OverlayLog.logWithValue(new StringBuilder("launcherState "), flags, "LauncherOverlay.Window");

                AssistantOverlayWindow overlay = this.window;
                if (overlay.launcherState != flags) {
                    // Bit 1 of a state marks resumed, and bit 0 of either value counts toward the
                    // stored bit 0.
                    int resumedNow = (overlay.launcherState & 2) != 0 ? 1 : 0;
                    int resumedNew = (flags & 2) != 0 ? 1 : 0;
                    boolean adaptedToState = (flags & 1) != 0 || (flags & 2) != 0;
                    // The stored bit 0 is set whenever either bit of flags is set, e.g. flags 2
                    // stores 3, flags 1 stores 1, and flags 0 stores 0.
                    overlay.launcherState = (adaptedToState ? 1 : 0) | (resumedNew != 0 ? 2 : 0);
                    Log.d("LauncherOverlay.Window", "resumedStateNow " + resumedNow + ",resumedStateNew = " + resumedNew);
                    // Only a move from resumed to not resumed calls onLauncherPause; resuming
                    // triggers nothing here.
                    if (resumedNow != 0 && resumedNew == 0) {
                        this.window.onLauncherPause();
                    }
                }
                break;
            }
        }

        return true;
    }
}
