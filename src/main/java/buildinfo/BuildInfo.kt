package buildinfo

import miui.os.SystemProperties

/**
 * Build facts of the device.
 */
object BuildInfo {
    /**
     * A device built with a folding screen reports multi-display type 2.
     */
    @JvmStatic
    fun isFoldScreen(): Boolean = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) == 2
}
