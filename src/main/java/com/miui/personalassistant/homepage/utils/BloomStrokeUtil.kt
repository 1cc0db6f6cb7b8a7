/*
 * Adds or removes a glass bloom stroke on views through a View.setGlassBloom(float[]) method found
 * by reflection. isGlassBloomSupported looks the method up once under a lock and caches both the
 * method and the outcome, and both apply and clear rely on that cache. applyBloomStroke packs a
 * BloomParams into a float array and marks success with a view tag, which
 * clearBloomStrokeIfApplied checks before clearing. updateBloomStroke chooses between clearing and
 * applying largeBloomParams. MaMlHostView instances are skipped by both apply and clear.
 */
package com.miui.personalassistant.homepage.utils

import android.os.Build
import android.util.Log
import android.view.View
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.miuiwidget.servicedelivery.view.WidgetContainer
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.utils.DeviceUtil2
import miuix.core.util.m_2
import java.lang.reflect.Method

object BloomStrokeUtil {
    private const val DEFAULT_BLOOM_INTENSITY = 1.4f
    private const val DEFAULT_BLOOM_OFFSET_X = -0.6f
    private const val DEFAULT_BLOOM_OFFSET_Y = 0.7f
    private const val DEFAULT_BLOOM_SHEEN = -0.05f
    private const val DEFAULT_BLOOM_SHARPNESS = 2.2f
    private const val DEFAULT_BLOOM_SIZE = 22.0f
    private const val DEFAULT_BLOOM_SPREAD = 0.7f
    private const val LARGE_BLOOM_INTENSITY = 0.8f
    private const val LARGE_BLOOM_OFFSET_Y = 0.6f
    private const val LARGE_BLOOM_SHEEN = -0.8f
    private const val LARGE_BLOOM_SIZE = 36.0f

    private val smallBloomParams = BloomParams(12.0f, 2.0f, -0.6f, 0.8f, 0.0f, 1.2f, 0.8f, 1.4f)

    /**
     * Constructor order is size, width, offsetX, offsetY, sheen, sharpness, intensity, spread.
     */
    val defaultBloomParams = BloomParams(DEFAULT_BLOOM_SIZE, 3.0f, DEFAULT_BLOOM_OFFSET_X, DEFAULT_BLOOM_OFFSET_Y, DEFAULT_BLOOM_SHEEN, DEFAULT_BLOOM_SHARPNESS, DEFAULT_BLOOM_INTENSITY, DEFAULT_BLOOM_SPREAD)

    val largeBloomParams = BloomParams(LARGE_BLOOM_SIZE, 2.2f, -0.4f, LARGE_BLOOM_OFFSET_Y, LARGE_BLOOM_SHEEN, 1.6f, LARGE_BLOOM_INTENSITY, 1.4f)

    // All zeros: passing these to setGlassBloom clears the effect.
    val glassBloomArgs = FloatArray(8)

    /**
     * Volatile, and written before glassBloomState becomes 1, so a thread that sees state 1 on the
     * lock-free path also sees the method.
     */
    @Volatile
    var setGlassBloomMethod: Method? = null

    // 0: not detected yet, 1: setGlassBloom available, -1: not available.
    @Volatile
    var glassBloomState = 0

    class BloomParams(
        val size: Float,
        val width: Float,
        val offsetX: Float,
        val offsetY: Float,
        val sheen: Float,
        val sharpness: Float,
        val intensity: Float,
        val spread: Float
    ) {
        /**
         * Fixed at 1.0; it becomes element 9 of the array passed to setGlassBloom.
         */
        val alpha: Float = 1.0f

        init {
            // Length of the (offsetX, offsetY, sheen) vector; the result is not used.
            Math.sqrt((sheen * sheen + (offsetY * offsetY + offsetX * offsetX)).toDouble())
        }
    }

    fun applyBloomStroke(targetView: View?, bloomParams: BloomParams?) {
        if (targetView is MaMlHostView) {
            return
        }
        if (targetView == null || bloomParams == null) {
            return
        }
        if (!m_2.f()) {
            Log.i("BloomStrokeUtil", "setBloomStroke: device/version does not support glass material")
            return
        }
        // Set before the reflective call and not restored if that call fails.
        targetView.alpha = 0.99f
        if (isGlassBloomSupported()) {
            var applied = false
            try {
                val method = setGlassBloomMethod!!
                // Array layout: elements 0 to 7 are the parameters in constructor order, 8 is 0, 9
                // is alpha, and 10 and 11 are 0.
                method.invoke(targetView, floatArrayOf(bloomParams.size, bloomParams.width, bloomParams.offsetX, bloomParams.offsetY, bloomParams.sheen, bloomParams.sharpness, bloomParams.intensity, bloomParams.spread, 0.0f, bloomParams.alpha, 0.0f, 0.0f))
                applied = true
            } catch (th: Throwable) {
                Log.w("BloomStrokeUtil", "applyGlassBloomViaSystemApi: invoke failed", th)
            }
            if (applied) {
                // The tag is written only after a successful invoke.
                targetView.setTag(R.id.pa_tag_has_bloom_stroke_applied, true)
                return
            }
        }
        // Reached when the reflective method is missing or the invoke threw; the tag stays unset,
        // so clearBloomStrokeIfApplied will skip this view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Log.w("BloomStrokeUtil", "setBloomStroke: requires API 33+")
            return
        }
        try {
            Log.e("BloomStrokeUtil", "setBloomStroke: failed to create shader")
        } catch (e: Exception) {
            Log.e("BloomStrokeUtil", "setBloomStroke: error", e)
        }
    }

    fun clearBloomStroke(view: View) {
        if (view is MaMlHostView) {
            return
        }
        if (isGlassBloomSupported()) {
            try {
                val method = setGlassBloomMethod!!
                method.invoke(view, glassBloomArgs)
            } catch (th: Throwable) {
                Log.w("BloomStrokeUtil", "clearGlassBloomViaSystemApi: invoke failed", th)
            }
        }
        // setRenderEffect exists only from API 31, and the tag is dropped on both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.setRenderEffect(null)
            view.setTag(R.id.pa_tag_has_bloom_stroke_applied, null)
        } else {
            view.setTag(R.id.pa_tag_has_bloom_stroke_applied, null)
        }
    }

    fun clearBloomStrokeIfApplied(view: View) {
        // Compares the tag with true, so a missing tag or any non-Boolean value skips the clear.
        if (view.getTag(R.id.pa_tag_has_bloom_stroke_applied) == true) {
            clearBloomStroke(view)
        }
    }

    fun isGlassBloomSupported(): Boolean {
        // Lock-free fast path: after the first lookup, state 1 returns true and state -1 returns
        // false.
        val state = glassBloomState
        if (state != 0) {
            return state == 1
        }
        var supported = false
        synchronized(BloomStrokeUtil::class.java) {
            // Checked again under the lock so that only one thread runs the reflection, and
            // threads that waited just read its result.
            if (glassBloomState == 0) {
                try {
                    setGlassBloomMethod = View::class.java.getMethod("setGlassBloom", FloatArray::class.java)
                    glassBloomState = 1
                    Log.i("BloomStrokeUtil", "GlassBloom API available")
                    supported = true
                } catch (e: NoSuchMethodException) {
                    // A failure is cached as -1 and never retried for the life of the process.
                    glassBloomState = -1
                    Log.i("BloomStrokeUtil", "GlassBloom API not available on this ROM")
                } catch (th: Throwable) {
                    glassBloomState = -1
                    Log.w("BloomStrokeUtil", "GlassBloom API detect failed", th)
                }
            } else if (glassBloomState == 1) {
                supported = true
            }
        }
        return supported
    }

    fun updateBloomStroke(targetView: View) {
        val application = PAApplication.instance
        // Clears when blur is unsupported or the launcher pane version is below 2; for example,
        // version 1 clears even on a device that supports blur.
        if (!DeviceUtil2.isBlurSupported(application) || LauncherPaneVersion.getVersion() < 2) {
            clearBloomStroke(targetView)
        } else {
            if (targetView.parent is WidgetContainer) {
                PAApplication.instance.resources.getDimension(R.dimen.delivery_widget_radius)
            }
            applyBloomStroke(targetView, largeBloomParams)
        }
    }
}
