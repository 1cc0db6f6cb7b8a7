/*
 * Bundles a MamlResource with an integer pair, resource, preview and app-icon paths, optional dark
 * variants and edit settings as one immutable value.
 */
package com.miui.maml.widget.edit

import android.util.Pair
import androidx.annotation.Keep

@Keep
data class MamlWidget(
    val info: MamlResource,
    val xy: Pair<Int, Int>,
    val resPath: String,
    val previewPath: String,
    val darkPreviewPath: String?,
    val editable: Boolean = true,
    val customEditLink: String? = null,
    val appIconPath: String,
    val darkAppIconPath: String?,
)
