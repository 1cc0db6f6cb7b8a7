// Stand-in for the miuix system bar helper (m): fits the status and navigation bar icons to the current day/night mode.
package miuix.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowInsetsController;

public class m0_2 {
    public static void a(Activity activity) {
        if (activity.getWindow() == null) {
            return;
        }
        // Called before setContentView as well: the decor view is installed first (as androidx's WindowCompat does).
        WindowInsetsController controller = activity.getWindow().getDecorView().getWindowInsetsController();
        if (controller == null) {
            return;
        }
        boolean night = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance(night ? 0 : light, light);
    }
}
