package app.task

import com.miui.personalassistant.core.blur.BloomStrokeType

/**
 * 材质策略：描述需要对哪些材质层进行操作
 *
 * @property glass 是否应用玻璃拟态效果
 * @property blurBlend 是否应用模糊过渡层
 * @property bloomStroke Bloom 描边类型
 * @property solidColor 是否应用纯色填充
 * @property whiteMask 是否应用白色蒙层
 * @property diffuseShadow 是否启用扩散阴影
 * @property os3Compat 是否应用 OS3 兼容模式
 */
data class MaterialPolicy(
    val glass: Boolean = false,
    val blurBlend: Boolean = false,
    val bloomStroke: BloomStrokeType = BloomStrokeType.NONE,
    val solidColor: Boolean = false,
    val whiteMask: Boolean = false,
    val diffuseShadow: Boolean = false,
    val os3Compat: Boolean = false
) {
    /**
     * Shared presets. All fields are vals, so derive variants with copy() rather than rebuilding
     * from defaults.
     */
    companion object {
        /** 全部关闭的默认策略 */
        @JvmField
        val ALL_OFF = MaterialPolicy()

        /** 仅启用 OS3 兼容模式的策略 */
        @JvmField
        val OS3_COMPAT_ONLY = MaterialPolicy(os3Compat = true)

        /** Mid-tier devices: blur blend only (the resolver's T2_MID answer for the widget scenes). */
        @JvmField
        val MID_TIER = MaterialPolicy(blurBlend = true)
    }
}
