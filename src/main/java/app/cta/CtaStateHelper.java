package app.cta;

import android.content.Context;
import android.provider.MiuiSettings;

import com.miui.personalassistant.core.cta.CtaDialogManager;

/**
 * Records the consent state: granted clears the "welcome still pending" flag, withdrawn sets it
 * again, both in memory (CtaDialogManager.ctaWelcome) and in the secure setting that a later
 * process start reads.
 */
public final class CtaStateHelper {

    public static void updateCtaState(Context context, boolean granted) {
        CtaDialogManager.ctaWelcome = !granted;
        MiuiSettings.Secure.putBoolean(context.getContentResolver(),
                "com.miui.personalassistant.preferences." + "key_cta_welcome", !granted);
    }

    /** The same update under the name the agree path uses. */
    public static void apply(Context context, boolean granted) {
        updateCtaState(context, granted);
    }
}
