// Stand-in for miuix.animation.FolmeEase: shorthand ease styles.
package miuix.animation;

import miuix.animation.utils.EaseManager;

public class FolmeEase {
    public static EaseManager.EaseStyle spring(float damping, float response) {
        return EaseManager.getStyle(-2, damping, response);
    }

    public static EaseManager.EaseStyle linear(long duration) {
        return EaseManager.getStyle(1, duration);
    }
}
