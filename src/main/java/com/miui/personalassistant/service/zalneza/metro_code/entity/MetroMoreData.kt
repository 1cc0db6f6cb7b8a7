/*
 * Wraps a single package name, empty by default, in a data class that @Keep shields from shrinker
 * removal.
 */
package com.miui.personalassistant.service.zalneza.metro_code.entity

import androidx.annotation.Keep

@Keep
data class MetroMoreData(val packageName:String = ""){

}
