// Stand-in for miuix.view.HapticFeedbackConstants: feedback kinds for choices, with a fallback.
package miuix.view;

public class HapticFeedbackConstants {
    public static final int CHOICE_FEEDBACK = android.view.HapticFeedbackConstants.CLOCK_TICK;
    public static final int FALLBACK_FEEDBACK = android.view.HapticFeedbackConstants.VIRTUAL_KEY;
}
