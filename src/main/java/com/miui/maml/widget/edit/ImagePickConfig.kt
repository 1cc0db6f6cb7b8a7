/*
 * Describes an image pick setting that adds no fields beyond the name, title, localized titles and
 * type it hands to BaseConfig.
 */
package com.miui.maml.widget.edit

class ImagePickConfig(name: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                      type: Int): BaseConfig(name, title, titleLocaleMap, type)
