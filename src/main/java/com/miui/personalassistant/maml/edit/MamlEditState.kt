package com.miui.personalassistant.maml.edit

/**
 * What the widget edit page (maml or app widget) is showing, for the views that size themselves
 * after it: whether an edit page is open, for a large maml, on a large screen, and whether the
 * user is editing or previewing.
 */
object MamlEditState {
    @JvmField
    @Volatile
    var isActive = false

    @JvmField
    @Volatile
    var isLargeMaml = false

    @JvmField
    @Volatile
    var isLargeScreen = false

    @JvmField
    @Volatile
    var isEditing = false

    @JvmField
    @Volatile
    var isPreviewing = false
}
