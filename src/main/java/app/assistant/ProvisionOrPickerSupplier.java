/*
 * Supplies one of two results chosen by kind. Kind 0 treats source as a Context, syncs provision
 * CTA state through CtaUtils and returns Unit. Any other kind treats source as a
 * WidgetPickerSource. It then asks the launcher, through the binder held by the picker's overlay
 * window, whether the picker drop-target switch is supported, and returns the answer as a Boolean.
 */
package app.assistant;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.homepage.cell.drag.WidgetPickerSource;
import com.miui.personalassistant.utils.AppLog2;

import app.overlay.OverlayWindowBase;

import kotlin.Unit;

public final class ProvisionOrPickerSupplier implements Supplier {
    public final int kind;
    public final Object source;

    public ProvisionOrPickerSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        Object source = this.source;
        switch (this.kind) {
            case 0:
                Context context = (Context) source;
                try {
                    Boolean cachedCtaWelcome = CtaDialogManager.ctaWelcome;
                    CtaDialogManager.CtaUtils.syncProvisionCta(context);
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    boolean debug = AppLog2.DEBUG;
                    return Log.e("CTADialog", "syncProvisionCTAIfNeeded unexpected error", th);
                }
            default:
                // The overlay window must already have been attached, since launcherBinder is only
                // assigned in OverlayWindowBase.attach.
                OverlayWindowBase overlayWindowBase = ((WidgetPickerSource) source).overlayWindow;
                Bundle bundle;
                try {
                    bundle = overlayWindowBase.launcherBinder.onRequest(null, "support_picker_drop_target_switch");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    bundle = null;
                }
                boolean supported;
                // Support needs a non-null bundle whose picker_drop_target_switch_support entry is
                // true. A null bundle, a missing key (which defaults to false) or a false value
                // all give Boolean.FALSE.
                if (bundle != null && bundle.getBoolean("picker_drop_target_switch_support", false)) {
                    supported = true;
                } else {
                    supported = false;
                }
                return Boolean.valueOf(supported);
        }
    }
}
