package com.miui.maml.widget.edit

/**
 * The edits a user made to one MAML widget, kept per kind of edit item and keyed by the item's
 * name; stored as JSON (Gson) in the widget's edit cache and restored onto the widget's view.
 * A kind the user never edited stays null.
 */
class OneConfig {
    var textConfig: MutableMap<String, String>? = null
    var colorConfig: MutableMap<String, String>? = null
    var textSizeConfig: MutableMap<String, Int>? = null
    var colorGroupConfig: ColorGroupSaveConfig? = null
    var alignStyleConfig: MutableMap<String, Int>? = null
    var imageConfig: MutableMap<String, String>? = null
    var dateSetConfig: DateSetSaveConfig? = null
    var onOffConfig: MutableMap<String, Boolean>? = null
    var hyperMaterialOnOffConfig: MutableMap<String, Boolean>? = null
    var multiImageConfig: MutableMap<String, MultiImageConfig>? = null
    var dropDownSaveConfig: MutableMap<String, String>? = null
    var intentSaveConfig: MutableMap<String, IntentSaveConfig>? = null

    /** Takes every kind of edit from [other] (a config read back from the cache). */
    fun set(other: OneConfig?) {
        if (other == null) return
        textConfig = other.textConfig
        colorConfig = other.colorConfig
        textSizeConfig = other.textSizeConfig
        colorGroupConfig = other.colorGroupConfig
        alignStyleConfig = other.alignStyleConfig
        imageConfig = other.imageConfig
        dateSetConfig = other.dateSetConfig
        onOffConfig = other.onOffConfig
        hyperMaterialOnOffConfig = other.hyperMaterialOnOffConfig
        multiImageConfig = other.multiImageConfig
        dropDownSaveConfig = other.dropDownSaveConfig
        intentSaveConfig = other.intentSaveConfig
    }
}
