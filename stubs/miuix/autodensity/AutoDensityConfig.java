// Stand-in for miuix.autodensity.AutoDensityConfig: applies a target screen density (system property persist.sys.miuix.density_dpi)
// to every activity of the application; without a target nothing changes.
package miuix.autodensity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoDensityConfig {
    public static void init(Application application) {
        final int dpi = android.os.SystemProperties.getInt("persist.sys.miuix.density_dpi", 0);
        if (dpi <= 0) {
            return;
        }
        apply(application.getResources().getDisplayMetrics(), dpi);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity.getResources().getDisplayMetrics(), dpi);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void apply(DisplayMetrics dm, int dpi) {
        float scale = dm.scaledDensity / dm.density;
        dm.densityDpi = dpi;
        dm.density = dpi / 160f;
        dm.scaledDensity = dm.density * scale;
    }
}
