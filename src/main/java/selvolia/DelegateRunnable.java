/*
 * Runs one of two deferred deliveries, chosen by the type code. Type 0 hands a loaded settings
 * list to the ServiceSettingPresenter's callback, if that callback is still referenced. Every
 * other code treats the target as a PolicyUpdateDelegate and the payload as a PolicyResponse. It
 * reuses or lazily creates the delegate's PolicyUpdateDialog and stores the response on it.
 */
package selvolia;

import android.content.Context;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate;
import com.miui.personalassistant.settings.privacy.bean.PolicyResponse;

import java.util.ArrayList;

import privacy.dialog.PolicyUpdateDialog;

import miuix.appcompat.app.AppCompatActivity;

public final class DelegateRunnable implements Runnable {

    public final int type;
    public final Object target;
    public final Object payload;

    public DelegateRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    public final void run() {
        switch (type) {
            case 0: {
                SettingsCallback settingsCallback = ((ServiceSettingPresenter) target).callback.get();
                if (settingsCallback != null) {
                    settingsCallback.onSettingsLoaded((ArrayList) payload);
                    return;
                }
                return;
            }
            case 1:
            // Code 1 and any unknown code land here, so an unexpected code also casts the target
            // to PolicyUpdateDelegate.
            default: {
                PolicyUpdateDelegate delegate = (PolicyUpdateDelegate) target;
                Context context = delegate.contextRef.get();
                PolicyResponse response = (PolicyResponse) payload;

                // A null response or a collected context ends the run without touching the dialog.
                if (response != null && context != null) {
                    PolicyUpdateDialog dialog = delegate.policyDialog;
                    if (dialog == null) {
                        dialog = new PolicyUpdateDialog(context, delegate);
                        delegate.policyDialog = dialog;
                    }
                    dialog.policyResponse = response;
                    // The message is refreshed only while its host can show it: an activity that
                    // is neither finishing nor destroyed, or an overlay window that is showing.
                    // For any other context the response is stored but not displayed.
                    if (context instanceof AppCompatActivity) {
                        AppCompatActivity activity = (AppCompatActivity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            delegate.policyDialog.refreshPolicyMessage();
                            return;
                        }
                        return;
                    } else if (context instanceof AssistantOverlayWindow) {
                        AssistantOverlayWindow window = (AssistantOverlayWindow) context;
                        if (window.getShowing()) {
                            dialog.refreshPolicyMessage();
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
        }
    }
}
