/*
 * String callback that saves a picked image path under the image config's name through the helper,
 * then passes it to saver.saveImage.
 */
package com.miui.personalassistant.maml.edit.util

import com.miui.maml.widget.edit.ImageSelectConfig

internal class GridImageCallback(
    private val configViewHelper: ConfigViewHelper,
    private val config: ImageSelectConfig,
) : (String) -> Unit {

    override fun invoke(path: String) {
        configViewHelper.saveValue(config.name, path)
        configViewHelper.saver.saveImage(config, path)
    }

}
