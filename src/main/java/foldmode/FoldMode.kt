package foldmode

import android.content.res.Resources
import miui.os.SystemProperties

/**
 * The device's form as the system reports it: a phone, a foldable, or a tablet ("pad").
 */
object FoldMode {
    const val MODE_PHONE = 0
    const val MODE_FOLD = 1
    const val PAD = 2

    /**
     * The multi-display type the system reports; 2 is a foldable, 0 a single screen.
     */
    @JvmStatic
    val foldLevel: Int
        get() = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0)

    /**
     * True when the platform lists folded device states (android's config_foldedDeviceStates).
     */
    @JvmStatic
    val isFoldFeatureEnabled: Boolean
        get() {
            val res = Resources.getSystem()
            val id = res.getIdentifier("config_foldedDeviceStates", "array", "android")
            return id != 0 && res.getIntArray(id).isNotEmpty()
        }

    @JvmStatic
    fun getDeviceMode(): Int = when {
        miui.os.Build.IS_TABLET -> PAD
        foldLevel == 2 -> MODE_FOLD
        else -> MODE_PHONE
    }

    /**
     * A tablet, or an unfolded foldable whose screen is tablet-wide (600dp or more), shows as a pad.
     */
    @JvmStatic
    fun getCurrentMode(): Int {
        val mode = getDeviceMode()
        if (mode == MODE_FOLD && Resources.getSystem().configuration.smallestScreenWidthDp >= 600) {
            return PAD
        }
        return mode
    }
}
