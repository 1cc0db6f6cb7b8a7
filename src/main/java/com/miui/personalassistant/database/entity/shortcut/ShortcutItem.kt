/*
 * Holds the display and launch fields that shortcuts share. Alternate SerializedName keys let Gson
 * read either spelling, such as actionUrl for uri, while writing always uses the primary name.
 */
package com.miui.personalassistant.database.entity.shortcut

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class ShortcutItem {

    /**
     * 快捷指令描述
     */
    @SerializedName(value = "subtitle", alternate = ["subTitle"])
    var subtitle = ""
    /**
     * 快捷指令uri
     */
    @SerializedName(value = "uri", alternate = ["actionUrl"])
    var uri: String = ""
    /**
     * 快捷指令打开应用市场链接
     */
    @SerializedName(value = "market", alternate = ["downloadUri"])
    var market: String = ""
    /**
     * 快捷指令动作类型
     */
    @SerializedName(value = "action", alternate = ["actionType"])
    var action = ""
    /**
     * 快捷指令类型
     */
    var type = ""
    /**
     * 快捷指令标题
     */
    var title = ""
    /**
     * 快捷指令icon
     */
    @SerializedName(value = "icon", alternate = ["iconUrl"])
    var icon = ""

    /**
     * Free-form JSON kept unparsed; it is null when absent and plays no part in Shortcut equality.
     */
    var extra: JsonObject? = null
    /**
     * 快捷指令所属应用的包名
     */
    var packageName = ""
    /**
     * 快捷指令类别
     */
    var category = "defaultSystem"
    /**
     * 实验对应的key
     */
    var experiments : String? = ""
}
