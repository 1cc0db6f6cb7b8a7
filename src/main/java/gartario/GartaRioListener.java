/*
 * Reacts to fold-state changes for GartaRioChangeAutoExitHelper. The value is unboxed as a Boolean
 * fold flag, so a null or non-Boolean value throws.
 */
package gartario;

import android.util.Log;

import com.miui.personalassistant.picker.util.fold.GartaRioChangeAutoExitHelper;
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity;

import java.util.function.Consumer;

import miuix.appcompat.app.AppCompatActivity;

public final class GartaRioListener implements Consumer {
    public final GartaRioChangeAutoExitHelper helper;

    public GartaRioListener(GartaRioChangeAutoExitHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void accept(Object value) {
        boolean ok = (Boolean) value;
        // Once the helper is registered, a change finishes the preview activity if its weak
        // reference still holds one; before that, the change is only logged.
        if (this.helper.registered) {
            String tag = "GartaRioChangeAutoExitHelper";
            Log.i(tag, androidx.navigation.a_2.c("onGartaRioChanged: isFolded = ", ok));
            AppCompatActivity activity = (WidgetPreviewMVVMActivity<?>) this.helper.activityRef.get();
            if (activity != null) {
                activity.realFinish();
                return;
            }
            return;
        }
        String tag2 = "GartaRioChangeAutoExitHelper";
        Log.i(tag2, androidx.navigation.a_2.c("firstGartaRioChanged: isFolded = ", ok));
    }
}
