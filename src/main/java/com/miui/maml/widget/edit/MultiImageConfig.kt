/*
 * Pairs a name with a DoubleArray; the data-class equals compares that array by reference, not by
 * contents.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class MultiImageConfig(
    val name: String,
    val selectImages: DoubleArray
)
