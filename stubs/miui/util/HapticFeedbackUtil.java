// Stand-in for miui.util.HapticFeedbackUtil: whether the phone has a linear vibration motor (system property).
package miui.util;

public class HapticFeedbackUtil {
    public static boolean isSupportLinearMotorVibrate() {
        return android.os.SystemProperties.getBoolean("sys.haptic.motor.linear", false);
    }
}
