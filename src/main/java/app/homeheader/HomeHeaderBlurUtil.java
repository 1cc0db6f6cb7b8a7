/*
 * Holds a process-wide blur flag and a helper that strips blur settings from a view.
 * updateBlurSupport sets the flag either from the caller's force argument or from a boolean
 * meta-data entry on another installed package, and resetViewBlur undoes blur state on a single
 * view.
 */
package app.homeheader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.device.BlurState;
import com.miui.personalassistant.homepage.utils.ViewBlurUtils;
import com.miui.personalassistant.utils.ReflectUtils;

public final class HomeHeaderBlurUtil {

    /**
     * Stays false until updateBlurSupport runs; each call overwrites it.
     */
    public static boolean supportBlur = false;

    private static final BlurState BLUR_STATE = BlurState.BLUR_VIEW;

    /**
     * 根据配置判断是否支持模糊
     * @param forceBlur 是否强制支持，为true时不去读取配置支持情况
     */
    public static void updateBlurSupport(boolean forceBlur) {
        boolean supportPABlur = forceBlur;
        if (!supportPABlur) {
            try {
                PackageManager packageManager = PAApplication.instance.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo("com.miui.home", PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                // Bundle.getBoolean returns false when the key is absent, so missing meta-data
                // means no blur.
                supportPABlur = metaData != null && metaData.getBoolean("supportPABlur");
                Log.i("HomeHeaderBlurUtil","supportPABlur = " + supportPABlur);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("HomeHeaderBlurUtil","setScrollBlur", e);
            }
        }
        supportBlur = supportPABlur;
    }

    public static void resetViewBlur(View view) {
        ReflectUtils.invokeCachedMethod(View.class, view, "clearMiBackgroundBlendColor", void.class, new Class[0], new Object[0]);
        ViewBlurUtils.setBackgroundBlurMode(0, view);
        ViewBlurUtils.setBackgroundBlurRadius(0, view);
        ViewBlurUtils.setPassWindowBlurEnabled(view, false);
        ViewBlurUtils.setPassBlurForced(view, false);
    }
}
