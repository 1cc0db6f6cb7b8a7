/*
 * Pairs a metro line label with a color string, and overrides toString to print both values in a
 * brace-wrapped form.
 */
package com.miui.personalassistant.service.zalneza.metro_code.entity

import androidx.annotation.Keep

@Keep
data class MetroCodeLineInfoData(val line: String, val color: String) {

    override fun toString(): String {
        return "MetroCodeLineInfoData{line='$line', color='$color'}"
    }
}
