/*
 * Applies a background blur to a window's surface, given its ViewRootImpl, with the strength given
 * as a 0-1 ratio. The public setBlur fixes blur mode 0 and no callback, and the private one
 * fetches the SurfaceControl, clamps the ratio and commits a SurfaceControl.Transaction. On API
 * levels above 30, or on preview builds with codenames S through Z, the ratio becomes a radius set
 * through reflection; older builds use the transaction's blur flag, ratio and mode. Failures are
 * logged or printed, not thrown.
 */
package com.miui.personalassistant.utils;

import android.os.Build;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.ViewRootImpl;

import java.util.function.Consumer;

public class BlurUtils {
    public static final int BLUR_MODE_BLACK_SATURATION = 0;
    private static final String TAG = "BlurUtils";

    private BlurUtils() {
    }

    public static boolean atLeastAndroidS() {
        return Build.VERSION.SDK_INT > 30 || isAtLeastSByCodeName();
    }

    /**
     * Zero stays 0 so blur turns off; other ratios map linearly onto 1-100, e.g. 0.5 gives 1 + 0.5
     * * 99 = 50.5, truncated to 50.
     */
    public static int blurRadiusOfRatio(float ratio) {
        if (ratio == 0.0f) {
            return 0;
        }
        return (int) lerp(1.0f, 100.0f, ratio);
    }

    /**
     * Preview builds report a one-letter codename; letters S through Z count as S or later.
     */
    private static boolean isAtLeastSByCodeName() {
        String codeName = Build.VERSION.CODENAME;
        return codeName.length() == 1 && codeName.charAt(0) >= 'S' && codeName.charAt(0) <= 'Z';
    }

    private static float lerp(float start, float stop, float amount) {
        return (amount * (stop - start)) + start;
    }

    public static void setBlur(Object viewRootImplObj, float ratio) {
        setBlur(viewRootImplObj, ratio, 0, (Consumer<Float>) null);
    }

    private static void setBlur(Object viewRootImplObj, float ratio, int blurMode, Consumer<Float> onBlurUpdate) {
        SurfaceControl surfaceControl;
        try {
            // The callback gets the raw, unclamped ratio and runs even when the object is not a
            // ViewRootImpl.
            if (atLeastAndroidS() && onBlurUpdate != null) {
                onBlurUpdate.accept(Float.valueOf(ratio));
            }
            if (!(viewRootImplObj instanceof ViewRootImpl)) {
                Log.d(TAG, "setBlur, viewRootImplObj isn't ViewRootImpl Class");
                return;
            }
            try {
                surfaceControl = (SurfaceControl) ReflectUtil.callObjectMethod((ViewRootImpl) viewRootImplObj, "getSurfaceControl", ViewRootImpl.class);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                surfaceControl = null;
            }
            if (surfaceControl == null) {
                Log.e(TAG, "surfaceControl is null");
            } else if (!surfaceControl.isValid()) {
                Log.d(TAG, "setBlur, surfaceControl is invalid");
            } else {
                // Clamps to 0-1, so 1.5 becomes 1 and -0.2 becomes 0.
                float ratio2 = Math.max(0.0f, Math.min(1.0f, ratio));
                SurfaceControl.Transaction blurTransaction = new SurfaceControl.Transaction();
                if (atLeastAndroidS()) {
                    ReflectUtil.invoke(SurfaceControl.Transaction.class, blurTransaction, "setBackgroundBlurRadius", SurfaceControl.Transaction.class, new Class[]{SurfaceControl.class, Integer.TYPE}, (Object[]) new Object[]{surfaceControl, Integer.valueOf(blurRadiusOfRatio(ratio2))});
                } else {
                    boolean enable = ratio2 > 0.0f;
                    blurTransaction.setBlur(surfaceControl, enable);
                    if (enable) {
                        blurTransaction.setBlurRatio(surfaceControl, ratio2);
                        blurTransaction.setBlurMode(surfaceControl, blurMode);
                    }
                }
                blurTransaction.apply();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
