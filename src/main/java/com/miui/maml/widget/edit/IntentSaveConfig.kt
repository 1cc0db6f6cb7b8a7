/*
 * Named config pairing string and double return-value maps, kept by @Keep.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class IntentSaveConfig(
    val name: String,
    val returnValueString: Map<String, String>,
    val returnValueNumber: Map<String, Double>,
)
