/*
 * Describes an on/off switch setting that starts on unless defaultOn is passed as false; dependOn
 * is 0 unless given.
 */
package com.miui.maml.widget.edit

class HyperMaterialOnOffConfig(name: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                               type: Int, val defaultOn: Boolean = true, val dependOn: Int = 0) :
    BaseConfig(name, title, titleLocaleMap, type)
