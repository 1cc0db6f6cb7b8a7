/*
 * Receives a gallery edit result for its request code.
 */
package com.miui.personalassistant.utils.edit

fun interface ConfigEditListener {
    fun onConfigEdit(requestCode: Int, editOptions: GalleryEditOptions)

}
