/*
 * Decides which Hyper Material edit options to show by reading two Secure settings, a system
 * property, the SDK level and m_2.d. isHyperMaterialEnable is the shared gate: most checks need
 * the background_blur_enable setting to equal 1 and then need m_2.d to reach a minimum set for
 * each feature. isConfigNeedShow maps a numeric config item to one of these checks, so callers can
 * use that single entry point.
 */
package com.miui.maml.widget.edit.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.miui.maml.util.SystemProperties
import miuix.core.util.m_2

/**
 * Hyper Material 相关配置判断工具类
 */
object HyperMaterialConfigUtils {

    private const val HYPER_MATERIAL_VIEW_TYPE_NAME = "material_style"
    private const val HYPER_MATERIAL_NAME = "background_blur_enable"

    /**
     * 获取当前控件显示类型
     */
    fun getHyperMaterialViewType(context: Context): Int {
        // Returns 0 when the material_style setting is absent. isEnableHyperMaterialGlass passes
        // only when this value is exactly 1.
        return Settings.Secure.getInt(context.contentResolver, HYPER_MATERIAL_VIEW_TYPE_NAME, 0)
    }

    /**
     * 是否需要展示Hyper Material模糊程度配置项
     */
    fun isHyperMaterialBlurEnable(context: Context): Boolean {
        // Blur and blend use the same minimum, so they always show or hide together. For example,
        // with the setting at 1 and m_2.d of 3, blur, blend and gradient blur pass, but bloom
        // stroke (which needs 4) does not.
        return isHyperMaterialEnable(context) && m_2.d >= 2
    }

    /**
     * 是否需要展示Hyper Material自适应渐变模糊强度配置项
     */
    fun isHyperMaterialGradientBlurEnable(context: Context): Boolean {
        return isHyperMaterialEnable(context) && m_2.d >= 3
    }

    /**
     * 是否需要展示Hyper Material叠加混合配置项
     */
    fun isHyperMaterialBlendEnable(context: Context): Boolean {
        return isHyperMaterialEnable(context) && m_2.d >= 2
    }

    /**
     * 是否需要展示Hyper Material描边/渐变描边配置项
     */
    fun isHyperMaterialBloomStrokeEnable(context: Context): Boolean {
        return isHyperMaterialEnable(context) && m_2.d >= 4
    }

    /**
     * 是否需要展示Hyper Material智能阴影配置项
     */
    fun isHyperMaterialShadowEnable(context: Context): Boolean {
        // Unlike the other checks, this ignores context and the enable setting and depends only on
        // an API level of 36 or higher.
        return Build.VERSION.SDK_INT >= 36
    }

    /**
     * 是否开启Hyper Material配置项
     */
    fun isHyperMaterialEnable(context: Context): Boolean {
        val enabled = Settings.Secure.getInt(context.contentResolver, HYPER_MATERIAL_NAME, 0)
        // Any value other than 1 counts as disabled, including the default 0 used for a missing
        // setting.
        return enabled == 1
    }

    /**
     * 是否支持 Bionic Material
     */
    fun supportBionicMaterial(): Boolean {
        return SystemProperties.getBoolean("persist.sys.bionic_material_supported", false)
    }

    /**
     * 是否开启了Hyper Material折射材质
     */
    fun isEnableHyperMaterialGlass(context: Context): Boolean {
        // This is the strictest check: it needs the property, the enable setting, material_style
        // equal to 1 and m_2.d of at least 5. Because && short-circuits, the settings are not read
        // once an earlier condition fails.
        return supportBionicMaterial() && isHyperMaterialEnable(context) &&
                getHyperMaterialViewType(context) == 1 && m_2.d >= 5
    }

    /**
     * 是否开启了Hyper Material光致描边
     */
    fun isEnableHyperMaterialGlassBloomStroke(context: Context): Boolean {
        // This is the glass check without the material_style condition, so it can pass when glass
        // does not.
        return supportBionicMaterial() && isHyperMaterialEnable(context) && m_2.d >= 5
    }


    /**
     * 判断配置项是否需要展示
     */
    fun isConfigNeedShow(context: Context, configItem: Int): Boolean {
        // Unknown item numbers, such as 0 or negatives, fall through to true, so an unrecognised
        // item is always shown. Item 5 passes on API 36 or higher whatever the settings hold.
        return when (configItem) {
            //模糊程度配置
            1 -> isHyperMaterialBlurEnable(context)
            //自适应渐变模糊强度配置
            2 -> isHyperMaterialGradientBlurEnable(context)
            //叠加混合
            3 -> isHyperMaterialBlendEnable(context)
            //描边/渐变描边
            4 -> isHyperMaterialBloomStrokeEnable(context)
            //智能阴影
            5 -> isHyperMaterialShadowEnable(context)
            //折射材质
            6 -> isEnableHyperMaterialGlass(context)
            //光致描边
            7 -> isEnableHyperMaterialGlassBloomStroke(context)
            else -> true
        }
    }

}
