/*
 * Decides how to react when the CTA flow fires, based on the agreement status and on the kind of
 * context it holds. If the status util reports not agreed, it clears the manager's showing flag,
 * runs the agree callback if one is set, and checks for a policy update. Otherwise it launches the
 * permission intent, directly from a live Activity or, for any non-Activity context, through the
 * assistant overlay window's result bridge.
 */
package app.cta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate;
import com.miui.personalassistant.utils.ActivityResultBridge;
import com.miui.personalassistant.utils.AppLogger;

import widget.host.AssistContentHolder;

public final class CtaDialogConsumer implements androidx.core.util.Consumer {

    public final Context context;

    public final com.miui.personalassistant.core.cta.CtaDialogManager cta;

    public CtaDialogConsumer(Context context, com.miui.personalassistant.core.cta.CtaDialogManager dialogManager) {
        this.context = context;
        this.cta = dialogManager;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        Context context = this.context;
        com.miui.personalassistant.core.cta.CtaDialogManager dialogManager = this.cta;
        Boolean ctaWelcome = CtaDialogManager.ctaWelcome;
        if (!CtaDialogManager.CtaStatusUtil.isAgreed(context)) {
            dialogManager.isShowing = false;
            Runnable runnable = dialogManager.agreeCallback;
            if (runnable != null) {
                runnable.run();
            }
            new PolicyUpdateDelegate(context).checkPolicyUpdate();
            return;
        }
        // A finishing or destroyed Activity falls through to the isActivity check below, which
        // clears the showing flag and returns without launching anything.
        boolean isActivity = context instanceof Activity;
        if (isActivity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialogManager.getClass();
                boolean debugEnabled = AppLogger.debugEnabled;
                Log.i("CTADialog", "showCtaDialogByActivity");
                // The result comes back to this Activity's onActivityResult under request code
                // 10004; isShowing is left as it was.
                activity.startActivityForResult(CtaDialogManager.buildPermissionIntent(activity), 10004);
                return;
            }
        }
        if (isActivity) {
            dialogManager.isShowing = false;
            return;
        }
        dialogManager.getClass();
        boolean debugEnabled = AppLogger.debugEnabled;
        Log.i("CTADialog", "showCtaDialogByLauncher");
        AssistContentHolder assistContentHolder = AssistContentHolder.getInstance();
        Intent buildPermissionIntent = CtaDialogManager.buildPermissionIntent(context);
        ServiceCallSupplier serviceCallSupplier = new ServiceCallSupplier(0, dialogManager, context);
        // The overlay lookup and launch run while holding the AssistContentHolder singleton's
        // monitor; if no overlay window exists the launch is skipped with a warning and isShowing
        // is left unchanged.
        synchronized (assistContentHolder) {
            AssistantOverlayWindow hostForWidget = AssistantOverlayWindow.getOverlayWindow();
            if (hostForWidget != null) {
                new ActivityResultBridge(hostForWidget).launchBridge(buildPermissionIntent, serviceCallSupplier);
            } else {
                Log.w("AssistHolderController", "startActivityForResult: overlay is null, skip");
            }
        }
    }
}
