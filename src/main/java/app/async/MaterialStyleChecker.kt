/*
 * Reports whether the secure setting material_style equals 1; an absent setting defaults to -1 and
 * so reads as disabled.
 */
package app.async

import android.provider.Settings
import com.miui.personalassistant.PAApplication

object MaterialStyleChecker {
    @JvmStatic
    fun isMaterialStyleEnabled(): Boolean {
        return Settings.Secure.getInt(
            PAApplication.instance.contentResolver,
            "material_style",
            -1
        ) == 1
    }
}
