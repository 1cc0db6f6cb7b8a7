/*
 * On/off config on BaseConfig that starts on unless defaultOn is passed as false.
 */
package com.miui.maml.widget.edit

class OnOffConfig(
    name: String,
    desc: String?,
    d: Map<String, String>? = null,
    flags: Int,
    val defaultOn: Boolean = true
) : BaseConfig(name, desc, d, flags) {
}
