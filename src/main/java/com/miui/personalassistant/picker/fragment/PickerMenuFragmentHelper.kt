/*
 * Menu-region helper; adds nothing to PickerFragmentHelper.
 */
package com.miui.personalassistant.picker.fragment

class PickerMenuFragmentHelper(controller : PickerMenuRegionFragmentController) : PickerFragmentHelper(controller)
