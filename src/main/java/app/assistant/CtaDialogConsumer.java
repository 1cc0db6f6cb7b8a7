/*
 * Decides how the CTA flow continues when accepted. If CtaUtils.isWelcomeShown reports false for
 * the stored context, the dialog is marked not showing, the manager's agree callback runs and a
 * policy update check follows. Otherwise the intent from buildCtaIntent is started. A live
 * Activity starts it for result itself. A non-Activity context starts it through
 * ActivityResultBridge on the current AssistantOverlayWindow, with a CtaRequest carrying the
 * context and manager. A finishing or destroyed Activity launches nothing and is only marked not
 * showing.
 */
package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate;
import com.miui.personalassistant.utils.ActivityResultBridge;
import com.miui.personalassistant.utils.AppLog2;

import app.assist.AssistViewHolder;

public final class CtaDialogConsumer implements Consumer {
    public final Context context;
    public final CtaDialogManager ctaManager;

    public CtaDialogConsumer(Context context, CtaDialogManager ctaDialogManager) {
        this.context = context;
        this.ctaManager = ctaDialogManager;
    }

    @Override
    public final void accept(Object obj) {
        Context context = this.context;
        CtaDialogManager ctaDialogManager = this.ctaManager;
        Boolean cachedCtaWelcome = CtaDialogManager.cachedCtaWelcome;
        // isShowing is cleared before the agree callback runs, and a null callback is skipped; the
        // policy check runs either way.
        if (!CtaDialogManager.CtaUtils.isWelcomeShown(context)) {
            ctaDialogManager.isShowing = false;
            Runnable runnable = ctaDialogManager.onAgreeCallback;
            if (runnable != null) {
                runnable.run();
            }
            new PolicyUpdateDelegate(context).checkPolicyUpdate();
        } else if ((context instanceof Activity) && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            boolean debug = AppLog2.DEBUG;
            Log.i("CTADialog", "showCtaDialogByActivity");
            ((Activity) context).startActivityForResult(CtaDialogManager.buildCtaIntent(context), 10004);
        } else if (!(context instanceof Activity)) {
            boolean debug = AppLog2.DEBUG;
            Log.i("CTADialog", "showCtaDialogByLauncher");
            AssistViewHolder companion = AssistViewHolder.getInstance();
            Intent buildCtaIntent = CtaDialogManager.buildCtaIntent(context);
            CtaRequest ctaRequest = new CtaRequest(context, ctaDialogManager);
            // The overlay lookup and launch hold the AssistViewHolder singleton's lock, so they
            // are serialized with other code synchronized on that instance.
            synchronized (companion) {
                AssistantOverlayWindow window = AssistantOverlayWindow.getInstance();
                if (window != null) {
                    new ActivityResultBridge(window).startActivityForResult(buildCtaIntent, ctaRequest);
                    return;
                }
                // With no overlay window, nothing is launched and only a warning is logged.
                Log.w("AssistHolderController", "startActivityForResult: overlay is null, skip");
            }
        } else {
            // Only a finishing or destroyed Activity reaches this branch.
            ctaDialogManager.isShowing = false;
        }
    }
}
