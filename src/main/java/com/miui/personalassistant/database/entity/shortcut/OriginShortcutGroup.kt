/*
 * Gson-mapped shortcut group whose shortcuts are read from the JSON key "array" or "shortcuts" and
 * kept in received order as a List.
 */
package com.miui.personalassistant.database.entity.shortcut

import com.google.gson.annotations.SerializedName

data class OriginShortcutGroup(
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
    var shortcuts: List<Shortcut> = arrayListOf()
)
