/*
 * Creates the shared OneTrack instance once per process. Double-checked locking on the volatile
 * field lets concurrent callers build only one instance. Debug mode follows the internal build
 * flag, and test mode is set from the network environment before the instance is created.
 */
package app.track2;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.network.util.NetworkParamsUtil;
import com.miui.personalassistant.utils.BuildFlags;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

public final class OneTrackHelper {

    public static volatile OneTrack instance;

    public static void initOneTrack(PAApplication application) {
        // Fast path that skips locking once the instance exists.
        if (instance != null) {
            return;
        }

        synchronized (OneTrackHelper.class) {
            if (instance == null) {
                Log.i("OneTrackUtil", "init OneTrack");
                Configuration configuration = new Configuration.Builder()
                        .setAppId("YOUR_ONETRACK_APP_ID")
                        .setChannel("mi")
                        .setMode(OneTrack.Mode.APP)
                        .setExceptionCatcherEnable(true)
                        .setUseCustomPrivacyPolicy(true)
                        .setAdEventAppId("YOUR_ONETRACK_AD_APP_ID")
                        .build();
                OneTrack.setDebugMode(BuildFlags.IS_INTERNAL_BUILD);
                // Test mode is on for every environment except online and preview.
                boolean isTestMode = !("net_environment_online".equals(NetworkParamsUtil.getEnvironment())
                        || "net_environment_preview".equals(NetworkParamsUtil.getEnvironment()));
                Log.i("OneTrackUtil", "is test mode: " + isTestMode);
                OneTrack.setTestMode(isTestMode);
                instance = OneTrack.createInstance(application, configuration);
                // Privacy acceptance is set right after creation, matching
                // setUseCustomPrivacyPolicy(true) in the configuration.
                instance.setCustomPrivacyPolicyAccepted(true);
            }
        }
    }
}
