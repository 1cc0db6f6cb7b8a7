/*
 * Keep-annotated data holder that saves a size and a background-mode item list; its name defaults
 * to "bgarr".
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class MultiModeImageListSaveConfig(var name: String = "bgarr",
                                    var size: Int,  var itemList: MutableList<BackgroundModeSaveConfig>?){
}
