/*
 * Download status snapshot per id, with progress percent and nullable error.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class MamlDownloadStatus(
    val id: String,
    val mamlVersion: Int,
    val state: Int,
    val progressPercent: Int,
    val errorMsg: String?
)
