/*
 * Computes default blur and color-blend settings for a window and pushes them to the window's
 * SurfaceControl. Default colors put an alpha, derived from a percent in 0-1, into the top byte of
 * a fixed RGB value. createDefaultBlendLayers packs these values into BlendLayer lists, which
 * setWindowBlendColor hands to applyBlendLayer. Blend modes and the scale ratio are set through
 * reflected Transaction methods. When the surface is not valid yet, the apply is retried after 100
 * ms through one shared static callback, which release removes.
 */
package com.miui.personalassistant.device;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceControl;
import android.view.Window;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.ReflectUtils;
import com.miui.personalassistant.utils.DeviceVersion;

import ef.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;

import miui.os.Build;

/**
 * window模糊背景和叠层工具类
 */
public class WindowBlurBlendColorUtil {
    private static final String TAG = "WindowBlendColorUtil";

    /**
     * window支持的最大模糊半径值：高级纹理,需要像素
     */
    private static final int ADVANCED_TEXTURE_MAX_BLUR_RADIUS_VALUE = 60;
    /**
     * window支持的最大模糊半径值：其它，固定100
     */
    private static final int DEFAULT_MAX_BLUR_RADIUS_VALUE = 100;

    /**
     * 默认叠层颜色
     */
    private static final int DEFAULT_BLEND_COLOR = 0x252525;

    /**
     * 默认叠层颜色透明度最大值
     */
    private static final int DEFAULT_BLEND_COLOR_MAX_ALPHA = 102;

    /**
     * 亮度叠层默认颜色
     */
    public static final int DEFAULT_BLEND_LUMINOSITY_COLOR = 0x1f1f1f;
    /**
     * 叠加叠层默认颜色
     */
    public static final int DEFAULT_BLEND_OVERLAY_COLOR = 0x9a9a9a;

    /**
     * 默认缩放系数-最大
     */
    private static final float DEFAULT_SCALE_RATIO_MAX = 1.0f;
    /**
     * 默认缩放系数-最小
     */
    private static final float DEFAULT_SCALE_RATIO_MIN = 0.9f;

    /**
     * SurfaceControl 无效时延迟重新设置叠层的回调
     */
    private static Runnable sRunnable = null;

    /**
     * Returns the default maximum blur radius in pixels. When blur is supported, 60 dp is
     * converted with the display density, so density 3.0 gives 180 px; otherwise the fixed value
     * 100 is returned.
     */
    public static int getWindowDefaultMaxBlurRadius(Context context) {
        // 是否支持高级纹理
        if (DeviceUtil2.isBlurSupported(context)) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    ADVANCED_TEXTURE_MAX_BLUR_RADIUS_VALUE, context.getResources().getDisplayMetrics());
        } else {
            return DEFAULT_MAX_BLUR_RADIUS_VALUE;
        }
    }

    /**
     * Cancels any retry that applyBlendLayer has posted and drops the shared callback. The field
     * is set to null even when window is null, so a later apply starts fresh.
     */
    public static void release(Window window) {
        if (null != window && sRunnable != null) {
            Log.i(TAG, "release");
            window.getDecorView().removeCallbacks(sRunnable);
        }
        sRunnable = null;
    }

    /**
     * Clearing passes a null list, so applyBlendLayer sends an empty blend-mode array and a scale
     * ratio of 0.
     */
    public static void clearWindowBlendColor(Window window) {
        Log.i(TAG, "clearWindowBlendColor: ");
        applyBlendLayer(window, null, true);
    }


    /**
     * Builds the default layers for a blur strength blurAlpha in 0-1, and every layer gets the
     * same scale ratio. On folded large screens a luminosity layer and an overlay layer are
     * stacked; elsewhere there is a single luminosity layer with the default color.
     */
    public static ArrayList<BlendLayer> createDefaultBlendLayers(float blurAlpha) {
        ArrayList<BlendLayer> blendLayers = new ArrayList<>();
        if (DeviceUtil2.isFoldedLargeScreen()) {
            // 使用亮度和叠加两个叠层
            blendLayers.add(new BlendLayer(getLuminosityBlendMode(), calcWindowDefaultBlendColor(blurAlpha,
                    DEFAULT_BLEND_LUMINOSITY_COLOR), calcWindowDefaultScaleRatio(blurAlpha)));
            blendLayers.add(new BlendLayer(BlendMode.OVERLAY, calcWindowDefaultBlendColor(blurAlpha,
                    DEFAULT_BLEND_OVERLAY_COLOR), calcWindowDefaultScaleRatio(blurAlpha)));
        } else {
            blendLayers.add(new BlendLayer(getLuminosityBlendMode(),
                    calcWindowDefaultBlendColor(blurAlpha), calcWindowDefaultScaleRatio(blurAlpha)));
        }
        return blendLayers;
    }

    /**
     * Picks the luminosity mode by Build.DEVICE: three listed device codenames get
     * LUMINOSITY_WORKAROUND, and every other device gets LUMINOSITY.
     */
    private static BlendMode getLuminosityBlendMode() {
        String device = Build.DEVICE;
        if ("hongkong".equals(device) || "madrid".equals(device) || "venice".equals(device)) {
            return BlendMode.LUMINOSITY_WORKAROUND;
        }
        return BlendMode.LUMINOSITY;
    }

    /**
     * 默认颜色透明度计算规则
     *
     * @param percent 百分比--0f-1f
     * @return 透明度
     */
    public static int calcWindowDefaultColor(float percent) {
        // The cast binds before the shift, so the truncated alpha lands in the top byte. Percent
        // 0.5 gives 51, which is 0x33000000, and percent 1 gives 102, which is 0x66000000.
        return (int) (percent * DEFAULT_BLEND_COLOR_MAX_ALPHA) << 24;
    }

    /**
     * 默认颜色计算规则
     *
     * @param percent 百分比--0f-1f
     * @return color
     */
    public static int calcWindowDefaultBlendColor(float percent) {
        return calcWindowDefaultBlendColor(percent, DEFAULT_BLEND_COLOR);
    }

    /**
     * 默认缩放系数计算规则
     *
     * @param percent 百分比--0f-1f
     * @return 缩放系数
     */
    public static float calcWindowDefaultScaleRatio(float percent) {
        // Maps percent onto the 0.1 span between the max and min ratios, so 0.5 yields about 0.05
        // and 1 yields about 0.1.
        return percent * (DEFAULT_SCALE_RATIO_MAX - DEFAULT_SCALE_RATIO_MIN);
    }

    /**
     * 默认颜色计算规则
     *
     * @param percent    百分比--0f-1f
     * @param blendColor 颜色值
     * @return color
     */
    public static int calcWindowDefaultBlendColor(float percent, int blendColor) {
        // OR combines the computed alpha with blendColor, so percent 0.5 with 0x252525 gives
        // 0x33252525. Any alpha bits already in blendColor would merge with the computed ones.
        return calcWindowDefaultColor(percent) | blendColor;
    }

    /**
     * 设置window可见性
     *
     * @param window     window
     * @param visibility 是否可见
     */
    public static void setWindowVisibility(Window window, boolean visibility) {
        Log.w(TAG, "setWindowVisibility " + "visibility：" + visibility);
        try {
            // The surface is looked up fresh on each call. A null or invalid surface makes the
            // call a logged no-op, and unlike applyBlendLayer there is no retry.
            SurfaceControl surfaceControl = DeviceInfo.getSurfaceControl(window.getDecorView());
            if (null == surfaceControl) {
                Log.w(TAG, "surfaceControl is null");
                return;
            }
            if (!surfaceControl.isValid()) {
                Log.w(TAG, "surfaceControl is valid");
                return;
            }
            // Visibility is changed on the surface itself through a transaction, not through the
            // View hierarchy.
            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            transaction.setVisibility(surfaceControl, visibility);
            transaction.apply();
        } catch (Exception e) {
            Log.e(TAG, "setWindowVisibility: error !", e);
        }
    }

    /**
     * 设置背景缩放系数
     *
     * @param window     window
     * @param scaleRadio 缩放系数
     */
    public static void setWindowBlurRadiusAndScaleRatio(Window window, float scaleRadio) {
        try {
            SurfaceControl surfaceControl = DeviceInfo.getSurfaceControl(window.getDecorView());
            if (null == surfaceControl) {
                Log.w(TAG, "surfaceControl is null");
                return;
            }
            if (!surfaceControl.isValid()) {
                Log.w(TAG, "surfaceControl is valid");
                return;
            }

            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            // 设置缩放系数
            transaction = (SurfaceControl.Transaction) ReflectUtils.invokeDeclaredMethod(transaction, "setBlurScaleRatio",
                    new Class[]{SurfaceControl.class, float.class}, surfaceControl, scaleRadio);

            // The reflected call returns the transaction, and the cast reassignment makes apply
            // run on the object that carries the ratio. Any reflection failure falls into the
            // catch and is only logged.
            transaction.apply();
        } catch (Exception e) {
            Log.e(TAG, "setWindowBlurRadiusAndScaleRatio: ratio error !", e);
        }
    }

    /**
     * Background blur is applied only on Android 12 or later, where Window offers
     * setBackgroundBlurRadius; on older versions the call does nothing.
     */
    public static void setWindowBlurRadius(Window window, int backgroundBlur) {
        if (DeviceVersion.isAndroid12OrLater) {
            // 设置高斯模糊背景
            window.setBackgroundBlurRadius(backgroundBlur);
        }
    }

    public static void setWindowBlendColor(Window window, ArrayList<BlendLayer> blendLayers) {
        // A null or empty list returns before any surface work, so a clear has to go through
        // clearWindowBlendColor.
        if (CommonUtils.isListEmpty(blendLayers)) {
            return;
        }
        DebugLog.logDebug(TAG, "setWindowBlendColor: size = " + blendLayers.size());
        applyBlendLayer(window, blendLayers, false);
    }

    private static void applyBlendLayer(Window window, ArrayList<BlendLayer> blendLayers,
                                        boolean isClear) {
        try {
            SurfaceControl surfaceControl = DeviceInfo.getSurfaceControl(window.getDecorView());
            if (null == surfaceControl) {
                Log.w(TAG, "surfaceControl is null");
                return;
            }
            // If the surface exists but is not valid yet, the apply is posted again on the decor
            // view 100 ms later with the same arguments. Any earlier retry is removed first, so
            // the shared field keeps at most one retry queued.
            if (!surfaceControl.isValid()) {
                Log.w(TAG, "applyBlendLayer: SurfaceControl is invalid !!");
                if (sRunnable != null) {
                    window.getDecorView().removeCallbacks(sRunnable);
                }
                sRunnable = () -> {
                    Log.i(TAG, "applyBlendLayer: reapply");
                    applyBlendLayer(window, blendLayers, isClear);
                };
                window.getDecorView().postDelayed(sRunnable, 100);
                return;
            }
            // Once the surface is valid, a retry that is still queued is cancelled so it cannot
            // overwrite this apply later.
            if (sRunnable != null) {
                Log.i(TAG, "removeCallbacks");
                window.getDecorView().removeCallbacks(sRunnable);
                sRunnable = null;
            }

            // If isClear is true but the list is not empty, the array keeps its size, every row
            // stays {0, 0} and the ratio stays 0.
            int size = CommonUtils.isListEmpty(blendLayers) ? 0 : blendLayers.size();
            // 设置blend-背景颜色叠层
            int[][] blendModes = new int[size][2];
            float surfaceBlurRadius = 0;
            if (!CommonUtils.isListEmpty(blendLayers) && !isClear) {
                for (int i = 0; i < blendLayers.size(); i++) {
                    BlendLayer blendLayer = blendLayers.get(i);
                    // Each row pairs the blend mode's numeric code with its ARGB color.
                    blendModes[i] = new int[]{blendLayer.blendMode.mode, blendLayer.blendColor};
                    // Each layer overwrites the ratio, so the surface gets the last layer's
                    // blurScaleRatio. In the default layers all ratios are equal.
                    surfaceBlurRadius = blendLayer.blurScaleRatio;
                }
            }
            Log.d(TAG, "applyBlendLayer: blendModes = "
                    + Arrays.deepToString(blendModes));

            // Blend modes and scale ratio go into one transaction, so they take effect together on
            // apply. The reflected setters return the transaction, and each result is reassigned
            // before the next call.
            SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
            // 设置blur和blend
            transaction = (SurfaceControl.Transaction) ReflectUtils.invokeDeclaredMethod(transaction, "setMiBlendModes",
                    new Class[]{SurfaceControl.class, int[][].class}, surfaceControl, blendModes);
            transaction = (SurfaceControl.Transaction) ReflectUtils.invokeDeclaredMethod(transaction, "setBlurScaleRatio",
                    new Class[]{SurfaceControl.class, float.class}, surfaceControl, surfaceBlurRadius);

            transaction.apply();
        } catch (Exception e) {
            Log.e(TAG, "setWindowBlendColor: blend color error !", e);
        }
    }
}
