/*
 * Product id and version, bound to JSON keys by Gson, with version defaulting to -1.
 */
package com.miui.personalassistant.maml.update.entity

import com.google.gson.annotations.SerializedName

open class MaMlUpdateInfo {

    @SerializedName("maml_product_id")
    var productId: String? = ""

    @SerializedName("maml_version")
    var mamlVersion: Int = -1
}
