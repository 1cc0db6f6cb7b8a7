/*
 * Sets a text view to a fixed 88-pixel size when the system setting elderly_mode reads 1. A null
 * view, a null context or any other setting value leaves the view unchanged.
 */
package app.ui.task;

import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

public final class ElderlyTextScaler {
    public static void applyElderlyTextSize(@Nullable TextView view) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        boolean isElderlyMode = Settings.System.getInt(
                context.getContentResolver(), "elderly_mode", 0) == 1;
        if (isElderlyMode) {
            // The unit is raw pixels, so this size does not scale with screen density.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 88F);
        }
    }
}
