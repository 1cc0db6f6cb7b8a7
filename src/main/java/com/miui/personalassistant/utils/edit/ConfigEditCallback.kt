/*
 * Callback that receives an integer code and a GalleryEditOptions value from a configuration edit.
 */
package com.miui.personalassistant.utils.edit

interface ConfigEditCallback {
    fun onConfigEdit(anyCode:Int, any:GalleryEditOptions)
}
