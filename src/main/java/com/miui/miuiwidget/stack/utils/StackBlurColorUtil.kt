/*
 * Wraps View blur methods that are called by name through ReflectUtils: a widget background blur
 * mode with blend colors, and a per-view self-blur radius. A volatile process-wide flag records
 * whether blur is supported; setStackViewSelfBlur and BLUR_RADIUS check it, while setWidgetBlur,
 * clearWidgetBlur and setMiSelfBlur call through regardless. The last applied radius is kept in
 * the view tag tag_current_blur_radius, which lets the Folme property start from it and skip calls
 * that would not change it.
 */
package com.miui.miuiwidget.stack.utils

import android.graphics.Point
import android.view.View
import androidx.core.content.ContextCompat
import com.miui.miuiwidget.R
import com.miui.personalassistant.utils.ReflectUtils
import kotlin.jvm.JvmStatic
import miuix.animation.property.FloatProperty

/**
 * 卡片模糊工具类。
 *
 */
object StackBlurColorUtil {

    private const val TAG = "StackBlurColorUtil"

    /**
     * Volatile so a value written by updateBlurSupported on one thread is visible to readers on
     * other threads.
     */
    @Volatile
    private var blurSupported: Boolean = false

    @JvmStatic
    fun isBlurSupported(): Boolean = blurSupported

    @JvmStatic
    fun updateBlurSupported(supported: Boolean) {
        blurSupported = supported
    }

    @JvmStatic
    fun setWidgetBlur(widgetView: View?) {
        widgetView ?: return
        // setWidgetBlur passes 1 here and clearWidgetBlur passes 0.
        setViewBlurMode(widgetView, 1)
        val context = widgetView.context
        // Each Point is used as a pair: x holds a resolved color int and y holds one of the MODE_
        // constants below.
        setBackgroundBlendColors(
            widgetView,
            arrayListOf(
                Point(
                    ContextCompat.getColor(context, R.color.stack_widget_blur_color_linear_light),
                    MODE_LINEAR_LIGHT
                ),
                Point(
                    ContextCompat.getColor(context, R.color.stack_widget_blur_color_lab),
                    MODE_LAB
                ),
                Point(
                    ContextCompat.getColor(context, R.color.stack_widget_blur_color_src_over),
                    MODE_SRC_OVER
                ),
            )
        )
    }

    @JvmStatic
    fun clearWidgetBlur(widgetView: View?) {
        widgetView ?: return
        setViewBlurMode(widgetView, 0)
        setBackgroundBlendColors(widgetView, null)
    }

    private fun setViewBlurMode(view: View, mode: Int) {
        // Looked up on View by name with the signature (int) returning void.
        ReflectUtils.invokeCachedMethod<Any>(
            View::class.java,
            view,
            "setMiViewBlurMode",
            Void.TYPE,
            arrayOf(Int::class.javaPrimitiveType!!),
            mode
        )
    }

    private fun setBackgroundBlendColors(view: View, blendColors: ArrayList<Point>?) {
        // Signature is (ArrayList) returning void; clearWidgetBlur passes null for the list.
        ReflectUtils.invokeCachedMethod<Any>(
            View::class.java,
            view,
            "setMiBackgroundBlendColors",
            Void.TYPE,
            arrayOf(ArrayList::class.java),
            blendColors
        )
    }

    /**
     * 调用隐藏 API View#setMiSelfBlur，对自身内容做模糊。
     *
     * @param radius 0 为清晰，>0 为模糊。
     * @param stopColors 可为空。
     */
    fun setMiSelfBlur(view: View?, radius: Int, stopColors: ArrayList<Point>? = null) {
        if (view == null) return
        // The trailing int argument is 128 on every call.
        ReflectUtils.invokeCachedMethod<Any>(
            View::class.java, view,
            "setMiSelfBlur", Void.TYPE,
            arrayOf(Int::class.javaPrimitiveType!!, ArrayList::class.java, Int::class.javaPrimitiveType!!),
            radius, stopColors, 128
        )
    }

    private const val MODE_SRC_OVER = 3
    private const val MODE_LINEAR_LIGHT = 100
    private const val MODE_LAB = 106

    /**
     * 对 BLUR_RADIUS 的封装属性（Folme），变化时自动调用 setMiSelfBlur。
     */
    val BLUR_RADIUS: FloatProperty<View> = object : FloatProperty<View>("blurRadius") {
        // An untagged view reads as 0, so the first Folme animation on a card starts from sharp.
        override fun getValue(view: View?): Float = ((view?.getTag(R.id.tag_current_blur_radius) as? Int) ?: 0).toFloat()
        override fun setValue(view: View, value: Float) {
            // toInt truncates, e.g. 7.9 becomes 7, so successive frames only call through when the
            // whole-number radius changes.
            val radius = value.toInt()
            // While unsupported, a non-zero blur is cleared once and the tag set to 0, after which
            // every frame skips the call.
            if (!isBlurSupported()) {
                val currentRadius = (view.getTag(R.id.tag_current_blur_radius) as? Int) ?: 0
                if (currentRadius != 0) {
                    setMiSelfBlur(view, 0, null)
                    view.setTag(R.id.tag_current_blur_radius, 0)
                }
            } else {
                val currentRadius = (view.getTag(R.id.tag_current_blur_radius) as? Int) ?: 0
                // Comparing with the cached radius avoids a reflective call on frames whose radius
                // has not changed.
                if (currentRadius != radius) {
                    setMiSelfBlur(view, radius, null)
                    view.setTag(R.id.tag_current_blur_radius, radius)
                }
            }
        }
    }

    /**
     * 桌面卡片层级模糊
     * 仅在支持模糊时设置 item 自模糊。
     */
    fun setStackViewSelfBlur(view: View?, radius: Int, stopColors: ArrayList<Point>?) {
        // Unlike setMiSelfBlur this does nothing when unsupported, and it records the radius so
        // BLUR_RADIUS animates from it.
        if (view == null || !isBlurSupported()) return
        setMiSelfBlur(view, radius, stopColors)
        view.setTag(R.id.tag_current_blur_radius, radius)
    }

}
