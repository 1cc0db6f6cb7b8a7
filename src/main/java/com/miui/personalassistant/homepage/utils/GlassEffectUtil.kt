/*
 * Turns a liquid glass effect on and off for widget views, keeping two view tags in step: one
 * marks a view as registered for glass, the other marks the effect as applied. applyWidgetGlass
 * acts only on registered views. When blur, OS version, material style and the m_2.e() check all
 * pass, it enables glass through a MaMlHostView flag or, for other views, a token-based effect.
 * When they fail, it undoes an effect applied earlier. unregisterGlass clears both tags and turns
 * the effect off, so later applyWidgetGlass calls leave the view alone.
 */
package com.miui.personalassistant.homepage.utils

import android.util.Log
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ReflectUtils
import com.miui.personalassistant.utils.ZipUtils
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils
import app.task.MaterialStyleUtil
import miuix.core.util.m_2
import miuix.core.util.o_2
import miuix.core.util.r_2
import miuix.theme.token.MaterialToken
import miuix.theme.token.a_2

object GlassEffectUtil {

    /**
     * MaMlHostView is left untouched. Other views get setMiViewMaterialType(0) through reflection,
     * and the pa_tag_has_glass_applied tag, separate from the container tags below, is cleared.
     */
    fun clearGlass(view: View?) {
        if (view == null) {
            return
        }
        if (view is MaMlHostView) {
            return
        }
        ReflectUtils.invokeCachedMethod<Any>(
            View::class.java,
            view,
            "setMiViewMaterialType",
            Void.TYPE,
            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
            arrayOf<Any>(0)
        )
        view.setTag(R.id.pa_tag_has_glass_applied, null)
    }

    fun unregisterGlass(view: View?) {
        if (view == null) {
            return
        }
        view.setTag(R.id.pa_tag_widget_container_glass_registered, null)

        // 关闭玻璃效果
        if (view is MaMlHostView) {
            view.glassBackgroundBlurEnabled = false
        } else {
            r_2.j(0, view)
            r_2.r(0, 0, view)
        }

        view.setTag(R.id.pa_tag_widget_container_glass_applied, null)
    }

    /**
     * 根据深色模式和壁纸明暗判断使用哪个 token
     *
     * @return 当前应使用的 token
     */
    fun getGlassToken(): a_2 {
        // 1. 判断深色模式
        val isDarkMode = DeviceUtils2.isNightMode()

        // 2. 判断壁纸亮度
        val isLightWallpaper = WallpaperUtils.hasAppliedLightWallpaper()

        DebugLog.debugLog(
            "GlassEffectUtil",
            "getGlassToken: isDark=$isDarkMode, isLightWallpaper=$isLightWallpaper"
        )

        // Dark mode takes precedence: with dark mode on and a light wallpaper the result is a_2.n,
        // not a_2.m. a_2.l is returned only when both are false.
        return when {
            isDarkMode -> a_2.n
            isLightWallpaper -> a_2.m
            else -> a_2.l
        }
    }

    /**
     * 统一液态玻璃设置方法
     *
     * 处理检查、获取玻璃效果和应用；条件不满足时清除已应用的玻璃效果。
     *
     * @param view 需要应用玻璃效果的 View（可以是 MaMlHostView 或普通 View）
     */
    fun applyWidgetGlass(view: View?) {
        if (view == null) {
            return
        }

        // 1. 仅处理已注册的 View
        if (true == view.getTag(R.id.pa_tag_widget_container_glass_registered)) {
            // Reached only when the registered tag equals Boolean true; a null or any other tag
            // leaves the view unchanged.
            val context = PAApplication.instance
            // All four conditions must hold, with ZipUtils.getOsVersionCode() at least 2.
            if (DeviceUtils2.isBackgroundBlurEnabled(context)
                    && ZipUtils.getOsVersionCode() >= 2
                    && MaterialStyleUtil.isMaterialStyle()
                    && m_2.e()) {

                // 2. MaMlHostView 路径
                if (view is MaMlHostView) {
                    view.glassBackgroundBlurEnabled = true
                    view.setTag(R.id.pa_tag_widget_container_glass_applied, true)
                    return
                }

                // 3. 普通 View 路径，token 由 getGlassToken() 提供
                val token = getGlassToken()
                val miuiViewEffect = MaterialToken.b_2(40)
                miuiViewEffect.e(token)
                val glassEffect = o_2.a(miuiViewEffect.a)
                // If no effect or no parameters come back, nothing is applied and the applied tag
                // keeps its previous value.
                if (glassEffect != null && glassEffect.f != null) {
                    r_2.j(1, view)
                    val glassParams = glassEffect.f
                    r_2.r(
                        glassParams.b,
                        glassParams.c,
                        view
                    )
                    view.setTag(R.id.pa_tag_widget_container_glass_applied, true)
                    return
                }
            } else if (true == view.getTag(R.id.pa_tag_widget_container_glass_applied)) {
                // 4. 条件不满足，清除玻璃效果
                if (view is MaMlHostView) {
                    // Only views whose applied tag is true are reset. The registered tag stays, so
                    // a later call can apply glass again once the conditions hold.
                    view.glassBackgroundBlurEnabled = false
                } else {
                    r_2.j(0, view)
                    r_2.r(0, 0, view)
                }
                view.setTag(R.id.pa_tag_widget_container_glass_applied, null)
            }
        }
    }

    /**
     * 设置液态玻璃效果（带自定义 Token）
     *
     * @param view  需要应用玻璃效果的 View
     * @param token 玻璃效果 token
     *
     * 功能：
     * - 使用指定的 token 应用液态玻璃效果
     * - 检查设备/版本支持情况
     */
    fun setGlassWithToken(view: View?, token: a_2) {
        if (view == null) {
            return
        }
        // Unlike applyWidgetGlass, this checks neither the registered tag nor the blur, OS version
        // and style conditions, and sets no tags; only m_2.e() gates it.
        if (!m_2.e()) {
            Log.i(
                "GlassEffectUtil",
                "setMiGlassWithToken: device/version does not support glass"
            )
            return
        }

        Log.i("GlassEffectUtil", "setMiGlassWithToken: token=$token")
        val miuiViewEffect = MaterialToken.b_2(40)
        miuiViewEffect.e(token)
        val glassEffect = o_2.a(miuiViewEffect.a)
        // A null effect leaves the view as it was.
        if (glassEffect != null) {
            m_2.a(view, glassEffect.f)
        }
    }
}
