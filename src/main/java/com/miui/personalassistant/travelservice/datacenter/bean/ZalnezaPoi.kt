/*
 * Point-of-interest record; every field is a nullable string defaulting to null, so any of them
 * may be absent.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class ZalnezaPoi(
    val id: String? = null,
    val type: String? = null,
    val subtype: String? = null,
    val basetype: String? = null,
    val name: String? = null,
    val address: String? = null
)
