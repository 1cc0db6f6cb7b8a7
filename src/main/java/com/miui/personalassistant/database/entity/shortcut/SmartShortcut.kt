/*
 * Shortcut item carrying advert data, whose Gson names for two fields are adId and adType, and
 * whose equality rule changes with action and category.
 */
package com.miui.personalassistant.database.entity.shortcut

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.miui.personalassistant.stat.advert.bean.AdParams

class SmartShortcut : ShortcutItem() {
    @SerializedName("adId")
    var advertId: String = ""

    @SerializedName("adType")
    var advertType: String = ""
    var shortcut: Shortcut? = null
    var viewMonitorUrls: List<String>? = null
    var clickMonitorUrls: List<String>? = null
    var parameters: AdParams? = null
    /**
     * Defaults to -1 and only counts for equality when neither the native nor the ad rule applies.
     */
    var shortcutId: Int = -1
    var ex: String = ""

    override fun equals(other: Any?): Boolean {
        if (other !is SmartShortcut) {
            return false
        }
        // Two native items with the same packageName are equal even if their title, uri or
        // shortcutId differ.
        if ("native" == action && "native" == other.action) {
            return TextUtils.equals(packageName, other.packageName)
        }
        // Ad pairs compare packageName alone; any other pair must also match action, uri, title
        // and shortcutId.
        return if ("ad" == category && "ad" == other.category) {
            TextUtils.equals(packageName, other.packageName)
        } else TextUtils.equals(packageName, other.packageName)
                && TextUtils.equals(action, other.action)
                && TextUtils.equals(uri, other.uri)
                && TextUtils.equals(title, other.title)
                && shortcutId == other.shortcutId
    }

    override fun hashCode(): Int {
        // Every pair that equals() accepts shares packageName, so only it feeds the hash.
        return packageName.hashCode()
    }
}
