/*
 * Gives helpers one place to reach the menu controller, the content controller it holds and their
 * fragment manager, all read from the menu controller at construction. The companion maps a page
 * class and screen mode to the tag the page is looked up by.
 */
package com.miui.personalassistant.picker.fragment

import androidx.fragment.app.FragmentManager
import com.miui.personalassistant.device.DeviceScreenMode
import com.miui.personalassistant.picker.business.list.fragment.PickerAppListFragment
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment

abstract class PickerFragmentHelper(menuRegionFragmentController: PickerMenuRegionFragmentController) {
    val menuRegionController: PickerMenuRegionFragmentController = menuRegionFragmentController
    val contentRegionController: PickerContentRegionFragmentController = menuRegionFragmentController.contentController
    val fragmentManager: FragmentManager = menuRegionFragmentController.fragmentManager2

    companion object {
        /**
         * 通用帮助方法，用于获得一个页面的Fragment Tag。
         *
         * @param cls        页面类
         * @param screenMode 设备模式
         * @return 页面Tag
         */
        fun getFragmentTag(cls: Class<*>, screenMode: DeviceScreenMode): String {
            val isLargeScreen = screenMode == DeviceScreenMode.LargeScreen
            // Only app list and search pages have a tag here; any other class yields an empty
            // string.
            return if (cls == PickerAppListFragment::class.java) {
                "picker_fragment_app_list"
            } else if (cls == PickerSearchFragment::class.java) {
                // On LargeScreen search gets the content-region tag that openSearch uses; any
                // other mode gets the menu one.
                if (isLargeScreen) "picker_fragment_search_in_content" else "picker_fragment_search_in_menu"
            } else {
                ""
            }
        }


    }
}
