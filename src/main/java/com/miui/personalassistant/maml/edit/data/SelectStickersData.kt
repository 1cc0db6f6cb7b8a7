/*
 * Holds one sticker's image string, its name and a mutable selection flag; it is
 * Java-serializable.
 */
package com.miui.personalassistant.maml.edit.data

import java.io.Serializable

data class SelectStickersData(
    val image: String,
    val name: String,
    var isSelect: Boolean
) : Serializable
