/*
 * Immutable set of material flags, each off by default, with a shared all-defaults instance
 * exposed to Java as a static field.
 */
package app.async

import com.miui.personalassistant.core.blur.BloomStrokeType

data class MaterialPolicy(
    val glass: Boolean = false,
    val blurBlend: Boolean = false,
    val bloomStroke: BloomStrokeType = BloomStrokeType.NONE,
    val solidColor: Boolean = false,
    val whiteMask: Boolean = false,
    val diffuseShadow: Boolean = false
) {
    companion object {
        @JvmField
        val DEFAULT = MaterialPolicy()
    }
}
