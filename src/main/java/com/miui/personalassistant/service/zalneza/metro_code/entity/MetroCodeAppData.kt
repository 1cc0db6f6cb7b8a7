/*
 * Describes an app entry by name, package, page, ability and description, with an optional icon;
 * only the check flag can be changed after construction.
 */
package com.miui.personalassistant.service.zalneza.metro_code.entity

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
data class MetroCodeAppData(

    val app: String = "",
    val pkg: String = "",
    val page: String = "",
    val appAbility: String = "",
    var check: Boolean = false,
    val desc: String = "",
    val icon: Drawable? = null
)
