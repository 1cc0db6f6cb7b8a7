/*
 * Serializable medicine entry; status is the only mutable field, and unit defaults to empty.
 */
package com.miui.personalassistant.service.zalneza.medicine.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MedicineItem(
    val id: Long,
    val name: String,
    val count: String,
    val unit: String? = "",
    var status: Int
) : Serializable
