/*
 * Applies a blend mode, blend color and blur scale ratio to a window's surface and maps a progress
 * value to a default color, scale ratio or blur radius. The public set, clear and reapply calls
 * all go through applyBlendLayer. That method reads the window's SurfaceControl, calls the
 * transaction setters by reflection and applies the transaction. If the surface is not valid yet,
 * it retries later on the decor view's message queue.
 */
package com.miui.personalassistant.device;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceControl;
import android.view.Window;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.ReflectUtils;

public class WindowBlendColorUtil {
    private static final float DEFAULT_SCALE_RATIO_MIN = 0.9f;
    private static final float DEFAULT_SCALE_RATIO_MAX = 1f;
    private static final int DEFAULT_BLEND_COLOR_MAX_ALPHA = 82;
    private static final int DEFAULT_BLEND_COLOR = 0x808080;
    private static final String TAG = "WindowBlendColorUtil";

    public static void clearWindowBlendColor(Window win) {
        Log.i(TAG, "clearWindowBlendColor: ");
        // Routing through setWindowBlendColor gives the clear operation the same logging and apply
        // path as any other layer.
        setWindowBlendColor(win, new BlendLayer(BlendMode.CLEAR, 0));
    }

    public static void setWindowBlendColor(Window win, BlendLayer layer) {
        // A null layer is ignored silently, with no log line and no change to the surface.
        if (layer == null) {
            return;
        }
        DebugLog.logDebug(TAG, "setWindowBlendColor: mode = " + layer.blendMode.mode
                + ", color = #" + Integer.toHexString(layer.blendColor)
                + " scaleRatio = " + layer.blurScaleRatio);
        applyBlendLayer(win, layer);
    }

    /**
     * Unlike setWindowBlendColor, this path does not check layer for null and logs only a fixed
     * reapply marker.
     */
    public static void reapplyBlendLayer(Window win, BlendLayer layer) {
        reapplyBlendLayerWithLog(win, layer);
    }

    private static void reapplyBlendLayerWithLog(Window win, BlendLayer layer) {
        Log.i(TAG, "applyBlendLayer: reapply");
        applyBlendLayer(win, layer);
    }

    private static void applyBlendLayer(Window win, BlendLayer layer) {
        try {
            // getViewRootImpl() is null while the decor view is not attached, so the surface
            // control is treated as missing and nothing is applied.
            SurfaceControl surfaceControl = win.getDecorView().getViewRootImpl() != null ? win.getDecorView().getViewRootImpl().getSurfaceControl() : null;
            if (surfaceControl == null) {
                Log.w(TAG, "surfaceControl is null");
                return;
            }
            if (!surfaceControl.isValid()) {
                Log.w(TAG, "applyBlendLayer: SurfaceControl is invalid !!");
                // Retry once the view hierarchy has had a chance to attach a valid surface.
                win.getDecorView().post(() -> applyBlendLayer(win, layer));
                return;
            }
            // Blend mode and blur scale ratio are set through reflection on the platform transaction.
            SurfaceControl.Transaction t = new SurfaceControl.Transaction();
            // The returned transaction is chained into setBlurScaleRatio. apply() comes last, so
            // if either reflective call throws, nothing is applied.
            SurfaceControl.Transaction blendTransaction = (SurfaceControl.Transaction) ReflectUtils.invokeDeclaredMethod(t,
                    "setMiBlendModes",
                    new Class[]{SurfaceControl.class, int[][].class},
                    surfaceControl,
                    new int[][]{{layer.blendMode.mode, layer.blendColor}});
            ((SurfaceControl.Transaction) ReflectUtils.invokeDeclaredMethod(blendTransaction,
                    "setBlurScaleRatio",
                    new Class[]{SurfaceControl.class, float.class},
                    surfaceControl, layer.blurScaleRatio)).apply();
        } catch (Exception e) {
            Log.e(TAG, "setWindowBlendColor: blend color error !", e);
        }
    }

    public static int calcWindowDefaultBlendColor(float progress) {
        // The offset progress scales alpha up to 82 in the top byte over a fixed gray. For
        // example, progress 0.75 gives offset 0.5, so alpha is 41 (0x29) and the color is
        // 0x29808080.
        return (((int) (getOffsetProgress(progress) * 82.0f)) << 24) | DEFAULT_BLEND_COLOR;
    }

    public static float calcWindowDefaultScaleRatio(float progress) {
        // The factor 0.100000024f is the float result of 1f - 0.9f (max minus min scale ratio).
        // Progress 0.75 gives about 0.05, and progress 1 gives about 0.1.
        return 0.100000024f * getOffsetProgress(progress);
    }

    public static final float PROGRESS_OFFSET = 0.5f;

    /**
     * Maps progress in [0.5, 1] onto [0, 1] and clamps the rest. For example, 0.3 gives 0, 0.75
     * gives 0.5, and any value above 1 gives 1.
     */
    private static float getOffsetProgress(float progress) {
        if (progress > 1) {
            return 1;
        }
        return Math.min(Math.max(progress - PROGRESS_OFFSET, 0) * 2, 1);
    }

    private static final int DEFAULT_MAX_BLUR_RADIUS_VALUE = 100;
    private static final int ADVANCED_TEXTURE_MAX_BLUR_RADIUS_VALUE = 80;

    public static int getWindowDefaultMaxBlurRadius(Context context) {
        if (DeviceUtil2.isBlurSupported(context)) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 80 dp is converted to pixels (240 at
            // density 3). The fallback of 100 is returned unconverted.
            return (int) TypedValue.applyDimension(1, ADVANCED_TEXTURE_MAX_BLUR_RADIUS_VALUE,
                    context.getResources().getDisplayMetrics());
        }
        return DEFAULT_MAX_BLUR_RADIUS_VALUE;
    }
}
