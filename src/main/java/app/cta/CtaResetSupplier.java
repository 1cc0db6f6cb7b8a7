/*
 * Resets the CTA welcome state: clears the in-memory flag, writes false to the secure setting,
 * then applies the CTA state for the context with true, returning Unit.
 */
package app.cta;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.personalassistant.core.cta.CtaDialogManager;

import kotlin.Unit;

public final class CtaResetSupplier implements androidx.core.util.Supplier {

    public final Context context;

    public CtaResetSupplier(Context context) {
        this.context = context;
    }

    @Override // androidx.core.util.Supplier
    public final Object get() {
        Boolean ctaWelcome = CtaDialogManager.ctaWelcome;
        CtaDialogManager.ctaWelcome = Boolean.FALSE;
        Context context = this.context;
        MiuiSettings.Secure.putBoolean(context.getContentResolver(), "com.miui.personalassistant.preferences." + "key_cta_welcome", false);
        // Runs only after both welcome flags have been set to false.
        CtaStateHelper.apply(context, true);
        return Unit.INSTANCE;
    }
}
