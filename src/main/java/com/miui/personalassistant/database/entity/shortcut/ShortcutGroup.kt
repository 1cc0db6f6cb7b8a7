/*
 * Gson-mapped shortcut group that holds its shortcuts in a TreeSet, with identity resting on id
 * and title only.
 */
package com.miui.personalassistant.database.entity.shortcut

import com.google.gson.annotations.SerializedName
import java.util.TreeSet

data class ShortcutGroup(
    /**
     * 分组id
     */
    var id: Int = 0,
    /**
     * 分组名称
     */
    var title: String = "",
    /**
     * 分组内的快捷指令列表
     */
    @SerializedName(value = "array", alternate = ["shortcuts"])
    var shortcuts: TreeSet<Shortcut>
) {

    /**
     * Shortcut contents are ignored, so two groups with the same id and title compare equal
     * whatever they hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ShortcutGroup
        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        return result
    }

}
