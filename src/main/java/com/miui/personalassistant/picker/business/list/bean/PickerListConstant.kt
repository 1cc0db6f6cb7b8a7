/*
 * Holds the shared integer codes and intent extra key names for the picker list, which other
 * classes compare against or pass between screens.
 */
package com.miui.personalassistant.picker.business.list.bean

object PickerListConstant {
    /**
     * Int codes that fit PickerListAppRequestParams.expansionType.
     */
    const val PICKER_LIST_EXPANSION_TYPE_APP = 1
    const val PICKER_LIST_EXPANSION_TYPE_MAML = 2
    const val PICKER_LIST_EXPANSION_TYPE_THEME_MAML = 3

    const val MAML_LIST_VIEW_TYPE_SINGLE_42 = 1
    const val MAML_LIST_VIEW_TYPE_DOUBLE_22 = 2
    const val MAML_LIST_VIEW_TYPE_SINGLE_22 = 3
    const val MAML_LIST_VIEW_TYPE_DOUBLE_23 = 4
    const val MAML_LIST_VIEW_TYPE_SINGLE_23 = 5

    const val INTENT_KEY_EXPANSION_TYPE = "expansionType"
    const val INTENT_KEY_TAG = "tag"
    const val INTENT_KEY_ACTIVITY_TITLE = "activityTitle"
    const val INTENT_KEY_GROUP_ID = "groupId"
    const val INTENT_KEY_IS_SINGLE_SUIT = "is_single_suit"

    /**
     * Default itemType of PickerListAppData; it lies outside the 1–5 range of the MAML view type
     * codes.
     */
    const val VIEW_TYPE_DEFAULT = 1000
}
