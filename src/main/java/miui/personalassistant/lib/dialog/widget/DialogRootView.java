/*
 * Forwards configuration changes of the dialog's root frame to its AlertController, which re-lays
 * out the dialog on the thread that created it. The callback given to
 * setConfigurationChangedCallback must be an AlertControllerCallback, because it is cast to reach
 * the controller. With no callback set, only the FrameLayout handling runs.
 */
package miui.personalassistant.lib.dialog.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miui.personalassistant.lib.dialog.AlertController;
import miui.personalassistant.lib.dialog.AlertControllerCallback;

/**
 * Root view container that listens for configuration change events.
 */
public class DialogRootView extends FrameLayout {
    public ConfigurationChangedCallback configurationCallback;

    public DialogRootView(@NonNull Context context) {
        super(context);
    }

    public DialogRootView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DialogRootView(@NonNull Context context,
                          @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ConfigurationChangedCallback callback = configurationCallback;
        if (callback != null) {
            AlertController controller = (AlertController) ((AlertControllerCallback) callback).controller;
            Thread thread = Thread.currentThread();
            Thread createThread = controller.createThread;
            // Calls that arrive on any thread other than the controller's createThread are logged
            // and dropped.
            if (createThread == thread) {
                boolean watchLayoutChange = controller.shouldWatchLayoutChange();
                AlertController.LayoutChangeListener listener = controller.layoutChangeListener;
                Window window = controller.window;
                if (watchLayoutChange) {
                    // The decor view's layout listener is detached while the dialog updates and
                    // attached again afterwards only if shouldWatchLayoutChange still returns
                    // true. Watching therefore follows the state after the update.
                    window.getDecorView().removeOnLayoutChangeListener(listener);
                }
                // The update steps run only while the decor view is attached to a window;
                // otherwise only the listener is reattached.
                if (window.getDecorView().isAttachedToWindow()) {
                    controller.updateConfiguration();
                    if (controller.shouldWatchLayoutChange()) {
                        controller.applyWatchedLayout();
                    } else {
                        controller.applyDefaultLayout();
                    }
                    // Runs last, after updateConfiguration and then the watched or default layout.
                    controller.updateDialogPanel(false);
                }
                if (controller.shouldWatchLayoutChange()) {
                    window.getDecorView().addOnLayoutChangeListener(listener);
                }
            } else {
                Log.w("AlertController",
                        "dialog is created in thread:" + createThread
                        + ", but onConfigurationChanged is called from different thread:" + Thread.currentThread()
                        + ", so this onConfigurationChanged call should be ignore");
            }
        }
    }

    public void setConfigurationChangedCallback(ConfigurationChangedCallback configurationChangedCallback) {
        this.configurationCallback = configurationChangedCallback;
    }

    /**
     * Marker type with no methods; an instance is only used after being cast to
     * AlertControllerCallback.
     */
    public interface ConfigurationChangedCallback {
    }
}
