// Stand-in for miuix.view.HapticCompat: plays haptic feedback on a view, when the phone's haptic version allows it.
package miuix.view;

import android.view.View;

public class HapticCompat {
    public static boolean performHapticFeedback(View view, int feedback) {
        return view.performHapticFeedback(feedback);
    }

    /** Posts the feedback; the fallback plays when the first is refused. */
    public static void performHapticFeedbackAsync(View view, int feedback, int fallback) {
        view.post(() -> {
            if (!view.performHapticFeedback(feedback)) {
                view.performHapticFeedback(fallback);
            }
        });
    }

    /** Plays the feedback when the phone's haptic version (sys.haptic.version) is at least {@code version}. */
    public static boolean d(int version, int feedback, View view) {
        float phone;
        try {
            phone = Float.parseFloat(android.os.SystemProperties.get("sys.haptic.version", "1.0"));
        } catch (NumberFormatException e) {
            phone = 1f;
        }
        return phone >= version && view.performHapticFeedback(feedback);
    }
}
