/*
 * Syncs the provision CTA status for the stored context when called, turning any Throwable into a
 * log entry instead of letting it propagate.
 */
package app.cta;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.utils.AppLogger;

import kotlin.Unit;

public final class CtaSyncSupplier implements androidx.core.util.Supplier {

    public final Context context;

    public CtaSyncSupplier(Context context) {
        this.context = context;
    }

    @Override // androidx.core.util.Supplier
    public final Object get() {
        Context context = this.context;
        try {
            Boolean ctaWelcome = CtaDialogManager.ctaWelcome;
            CtaDialogManager.CtaStatusUtil.syncProvisionCtaIfNeeded(context);
            return Unit.INSTANCE;
        } catch (Throwable e) {
            boolean debugEnabled = AppLogger.debugEnabled;
            // On failure the supplier returns the int from Log.e rather than Unit, so callers
            // cannot assume a Unit result.
            return Log.e("CTADialog", "syncProvisionCTAIfNeeded unexpected error", e);
        }
    }
}
