/*
 * Runs one of four background jobs chosen by kind. Kind 0 saves shown products as JSON, kind 1
 * initializes a refresh-widget controller's screen status, and the default connects a sub-screen
 * connector. Kind 2 does animation and cache setup for the application, but only when
 * DeviceUtils2.isSupportFlag is false.
 */
package shopping;

import android.text.TextUtils;
import android.util.Log;

import app.animation.haptic.BoomAnimations;
import app.animation.haptic.BoomSparkAnimator;
import app.animation.haptic.Haptics;
import torrolix.DataStoreWriter;
import app.subscreen.SubScreenConnector;

import com.google.gson.Gson;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.maml.MaMlCacheFileCleanUpTask;
import com.miui.personalassistant.push.refreshWidget.RefreshWidgetController;
import com.miui.personalassistant.utils.DeviceUtils2;

import java.util.ArrayList;

import device.Platform;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The products are stored under "shownProducts", the key that
                // ShownProductsUtil.load reads back. An empty JSON string is not written, so the
                // previous value stays.
                String productsStr = new Gson().toJson((ArrayList) target);
                if (!TextUtils.isEmpty(productsStr)) {
                    DataStoreWriter.putString("shownProducts", productsStr);
                }
                return;
            }
            case 1: RefreshWidgetController.runInitScreenStatus((RefreshWidgetController) target);
                    return;
            case 2: PAApplication application2 = (PAApplication) target;
                    // With the flag set, none of the setup below runs, including the cache
                    // clean-up.
                    if (!DeviceUtils2.isSupportFlag) {
                        //初始化BoomSparkAnimator的成员变量
                        BoomSparkAnimator.sparkStyle = Platform.getPlatformType();
                        // The spark count follows the platform type: 2 gives 2116, 1 gives 1296,
                        // and any other value gives 676.
                        if (BoomSparkAnimator.sparkStyle == 2) {
                            BoomSparkAnimator.sparkCount = 2116;
                        } else if (BoomSparkAnimator.sparkStyle == 1) {
                            BoomSparkAnimator.sparkCount = 1296;
                        } else {
                            BoomSparkAnimator.sparkCount = 676;
                        }
                        // The array is sized by that count, and every slot gets its own Spark
                        // before initialized is set to true.
                        BoomSparkAnimator.sparks = new BoomSparkAnimator.Spark[BoomSparkAnimator.sparkCount];
                        for (int i = 0; i < BoomSparkAnimator.sparks.length; i++) {
                            BoomSparkAnimator.sparks[i] = new BoomSparkAnimator.Spark();
                        }
                        BoomSparkAnimator.initialized = true;
                        // A preload failure is only logged, so the cache clean-up below still
                        // runs.
                        try {
                            // Reading a static field loads the animator class ahead of use
                            int preloadMarker = BoomAnimations.BoomValueAnimator.preloadMarker;
                            Haptics.preloadClasses();
                        } catch (Exception e) {
                            Log.w("BoomAnimator", "preloadClasses", e);
                        }
                        MaMlCacheFileCleanUpTask.cleanUp(application2);
                        return;
                    }
                    return;
            default: SubScreenConnector target4 = (SubScreenConnector) target;
                      target4.connect();
        }
    }
}
