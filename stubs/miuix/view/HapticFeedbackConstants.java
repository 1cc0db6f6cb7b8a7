// Stand-in for miuix.view.HapticFeedbackConstants.
package miuix.view;

public class HapticFeedbackConstants {
}
