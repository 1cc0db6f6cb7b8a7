/*
 * Gallery edit result; any field may be null, and the bitmap is null when unread.
 */
package com.miui.personalassistant.utils.edit

import android.graphics.Bitmap

data class GalleryEditOptions(
    val customWidgetTag: String?,
    val customWidgetPreviewUriStr: String?,
    val customWidgetPreviewBitmap: Bitmap?
)
