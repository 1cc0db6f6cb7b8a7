/*
 * Models a single shortcut, adding identity, app and group placement fields to the inherited
 * ShortcutItem data, and defines equality over its content so shortcuts can be compared or
 * deduplicated in sets and maps. The fields groupId, order and groupTitle carry Expose flags that
 * turn off both directions, so a Gson instance that honors Expose skips them.
 */
package com.miui.personalassistant.database.entity.shortcut

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Shortcut : ShortcutItem() {
    /**
     * 快捷指令id
     */
    var id: String = ""
    /**
     * 快捷指令所属应用的名称
     */
    var appName: String = ""
    /**
     * 快捷指令详情页名称
     */
    @SerializedName(value = "name", alternate = ["expandTitle"])
    var name: String = ""
    /**
     * 快捷指令所属应用的类名
     */
    var className: String = ""
    /**
     * 快捷指令分组id
     */
    @Expose(serialize = false, deserialize = false)
    var groupId: Int = 0
    /**
     * 快捷指令分组index
     */
    var groupIndex: Int = 0
    /**
     * 快捷指令组内顺序
     */
    @Expose(serialize = false, deserialize = false)
    var order: Int = 0
    /**
     * 快捷指令组名
     */
    @Expose(serialize = false, deserialize = false)
    var groupTitle: String = ""

    /**
     * 是否是Xspace内的快捷指令
     */
    @SerializedName(value = "xspace", alternate = ["isXspace"])
    var xspace: Boolean = false

    /**
     * Two shortcuts are equal when id, xspace, packageName, className, subtitle, name, title, uri,
     * market, action, type and icon all match, and TextUtils.equals treats two nulls as equal. The
     * fields appName, groupId, groupIndex, order, groupTitle, extra, category and experiments are
     * ignored, so the same shortcut placed in different groups counts as one.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other is Shortcut) {
            if (TextUtils.equals(id, other.id) && xspace == other.xspace
                && TextUtils.equals(packageName, other.packageName)
                && TextUtils.equals(className, other.className)
                && TextUtils.equals(subtitle, other.subtitle) && TextUtils.equals(name, other.name)
                && TextUtils.equals(title, other.title)
                && TextUtils.equals(uri, other.uri)
                && TextUtils.equals(market, other.market)
                && TextUtils.equals(action, other.action)
                && TextUtils.equals(type, other.type)
                && TextUtils.equals(icon, other.icon)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Hashes the same twelve fields that equals compares, chained with a multiplier of 31, so
     * equal shortcuts always share a hash code; any field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + market.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + xspace.hashCode()
        result = 31 * result + className.hashCode()
        return result
    }
}
