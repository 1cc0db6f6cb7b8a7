/*
 * Answers whether the secure system setting material_style is on, reading it through the
 * application's shared context.
 */
package app.task

import android.provider.Settings
import com.miui.personalassistant.PAApplication

object MaterialStyleUtil {
    /**
     * 判断系统设置 material_style 是否为 1。未设置时返回 false。
     */
    @JvmStatic
    fun isMaterialStyle(): Boolean {
       val settingValue = Settings.Secure.getInt(PAApplication.sContext.contentResolver, "material_style", -1)
       return settingValue == 1
    }
}
