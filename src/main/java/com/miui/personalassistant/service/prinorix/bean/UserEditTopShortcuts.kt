/*
 * Wraps a mutable list of shortcut entries that Gson reads and writes under the shortcuts key.
 */
package com.miui.personalassistant.service.prinorix.bean

import com.google.gson.annotations.SerializedName

data class UserEditTopShortcuts(
    @SerializedName("shortcuts")
    val shortcuts: MutableList<UserEditShortcut> = ArrayList(),
)
