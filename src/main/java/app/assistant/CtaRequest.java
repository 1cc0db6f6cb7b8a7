/*
 * Holds the context and CTA manager that CtaDialogConsumer passes, together with the CTA intent,
 * to ActivityResultBridge.startActivityForResult.
 */
package app.assistant;

import android.content.Context;

import com.miui.personalassistant.core.cta.CtaDialogManager;

public final class CtaRequest {
    public final CtaDialogManager ctaManager;
    public final Context context;

    public CtaRequest(Context context, CtaDialogManager ctaManager) {
        this.ctaManager = ctaManager;
        this.context = context;
    }
}
