/*
 * Holds a PickerHomeActivity together with its support fragment manager, read once when the holder
 * is constructed.
 */
package com.miui.personalassistant.picker.util

import androidx.fragment.app.FragmentManager
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity

class PickerHomeFragmentHolder(val activity: PickerHomeActivity) {
    val fragmentManager: FragmentManager = activity.supportFragmentManager
}
