/*
 * Extends update info with a Gson-mapped title and a source code that defaults to 0, the value of
 * SOURCE_NONE.
 */
package com.miui.personalassistant.maml.update.entity

import com.google.gson.annotations.SerializedName

class MaMlQueryInfo : MaMlUpdateInfo() {

    @SerializedName("maml_title")
    var title: String? = ""

    var source: Int = 0
}
