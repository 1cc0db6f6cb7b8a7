/*
 * Holds a process-wide supportBlur flag and helpers for header blur. clearBlurEffect strips every
 * blur setting from a view, and updateBlurSupport sets the flag either directly or from another
 * installed package's manifest metadata.
 */
package home.header;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.device.BlurState;
import com.miui.personalassistant.utils.ReflectUtils;
import com.miui.personalassistant.homepage.utils.ViewBlurUtils;

public final class HeaderBlurUtil {
    public static boolean supportBlur;

    static {
        // Touches BlurState so that it is initialized with this class
        BlurState state = BlurState.BLUR_VIEW;
    }

    public static void clearBlurEffect(View view) {
        // The blend color is cleared through a cached reflective call on View; then blur mode and
        // radius are set to 0 and both pass-through blur options are turned off.
        ReflectUtils.invokeCachedMethod(View.class, view, "clearMiBackgroundBlendColor", Void.TYPE, new Class[0], new Object[0]);
        ViewBlurUtils.setBackgroundBlurMode(0, view);
        ViewBlurUtils.setBackgroundBlurRadius(0, view);
        ViewBlurUtils.setPassWindowBlurEnabled(view, false);
        ViewBlurUtils.setPassBlurForced(view, false);
    }

    public static void updateBlurSupport(boolean z) {
        boolean support;
        // A true argument forces support on without reading any metadata.
        if (z) {
            support = true;
        } else {
            try {
                // Flag 128 is PackageManager.GET_META_DATA. Missing metadata or a missing key
                // gives false, as does a package that is not installed.
                Bundle metaData = PAApplication.instance.getPackageManager().getApplicationInfo("com.miui.home", 128).metaData;
                support = metaData != null && metaData.getBoolean("supportPABlur");
                Log.i("HomeHeaderBlurUtil", "supportPABlur = " + support);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("HomeHeaderBlurUtil", "setScrollBlur", e);
                support = false;
            }
        }
        supportBlur = support;
    }
}
