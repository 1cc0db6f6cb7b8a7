/*
 * Sets a fixed, larger text size on a TextView while the system setting elderly_mode reads 1.
 */
package app.floating;

import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import androidx.annotation.Nullable;

public final class TextSizeUtils {

    // Enlarges the text when the system elderly mode is switched on.
    public static void applyElderlyTextSize(@Nullable TextView textView) {
        if (textView != null) {
            Context context = textView.getContext();
            if (context != null && Settings.System.getInt(context.getContentResolver(), "elderly_mode", 0) == 1) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so 88 is raw pixels at any density. A
                // missing setting reads as 0 and leaves the size alone.
                textView.setTextSize(0, 88.0f);
            }
        }
    }
}
