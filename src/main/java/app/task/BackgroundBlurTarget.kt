/*
 * Contract for objects that take part in background blur: they report their package, blur view and
 * blur needs, and hear of blur state changes.
 */
package app.task

import android.view.View

interface BackgroundBlurTarget {
    /**
     * 背景模糊状态发生变化通知
     */
    fun backgroundBlurStateChanged(windowBlurEnabled: Boolean)

    fun getPackageName(): String

    fun getTargetBackgroundBlurView(): View?

    /**
     * 当前是否需要进行卡片模糊处理
     */
    fun needBackgroundBlur(): Boolean

    /**
     * 当做模糊区域去使用
     */
    fun isBlurContainer(): Boolean

    fun supportWidgetBackgroundBlur(): Boolean
}
