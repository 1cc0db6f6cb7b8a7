/*
 * Red point whose id defaults to empty and whose Long start and end times are nullable.
 */
package com.miui.personalassistant.picker.bean.content

data class RedPoint(
    var id: String? = "",
    var startTime: Long? = null,
    var endTime: Long? = null
)
