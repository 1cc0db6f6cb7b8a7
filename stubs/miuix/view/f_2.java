// Stand-in for miuix.view's haptic constants (f): feedback kinds (platform HapticFeedbackConstants) and haptic versions.
package miuix.view;

public class f_2 {
    /** Feedback kinds. */
    public static final int i = android.view.HapticFeedbackConstants.LONG_PRESS;
    public static final int g = android.view.HapticFeedbackConstants.VIRTUAL_KEY;
    public static final int n = android.view.HapticFeedbackConstants.KEYBOARD_TAP;
    public static final int m = android.view.HapticFeedbackConstants.CLOCK_TICK;
    public static final int k = android.view.HapticFeedbackConstants.CONTEXT_CLICK;
    /** Haptic versions a feedback needs. */
    public static final int w = 1;
    public static final int A = 2;
}
