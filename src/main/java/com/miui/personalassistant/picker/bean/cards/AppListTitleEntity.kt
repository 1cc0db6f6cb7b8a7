/*
 * Holds one integer type, which is all that data-class equality compares.
 */
package com.miui.personalassistant.picker.bean.cards

data class AppListTitleEntity(val type: Int)
