/*
 * Holds one shortcut entry that Gson maps from the JSON keys type, identity and xspace, with empty
 * or false defaults.
 */
package com.miui.personalassistant.service.prinorix.bean

import com.google.gson.annotations.SerializedName

data class UserEditShortcut(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("identity")
    val identity: String = "",
    @SerializedName("xspace")
    val xspace: Boolean = false,
)
