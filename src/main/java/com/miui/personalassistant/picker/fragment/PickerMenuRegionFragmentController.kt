/*
 * Keeps the menu container's pages and, on a screen-mode change, moves the app list or search page
 * to suit the new mode. It holds the content controller, the menu navigator handed to app list
 * pages, and a helper over both regions.
 */
package com.miui.personalassistant.picker.fragment

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.miui.personalassistant.base.BasicMVVMFragment
import com.miui.personalassistant.device.DeviceScreenMode
import com.miui.personalassistant.picker.business.list.fragment.PickerAppListFragment
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment

/**
 * 作用：菜单区域窗口的 Fragment 控制器。
 *
 * 父布局为 [ViewGroup]
 * 加入的页面为 [BasicFragment]
 */
class PickerMenuRegionFragmentController(fragmentManager: FragmentManager, menuContainer: ViewGroup, mContentFragmentController: PickerContentRegionFragmentController) :
    FragmentController<PickerMenuFragmentNavigator>(menuContainer, fragmentManager) {
    /**
     * The same manager as the inherited fragmentManager, exposed under this name for
     * PickerFragmentHelper.
     */
    val fragmentManager2: FragmentManager = fragmentManager
    val contentController: PickerContentRegionFragmentController = mContentFragmentController
    val interceptNavigator: PickerMenuFragmentNavigator = PickerMenuFragmentNavigator(fragmentManager, mContentFragmentController, this)
    val menuHelper: PickerMenuFragmentHelper = PickerMenuFragmentHelper(this)

    override fun onChanged(screenMode: DeviceScreenMode) {
        val helper = menuHelper
        // LargeScreen opens search through the menu navigator, and any other mode through the
        // content navigator.
        val defaultNavigator = if (screenMode == DeviceScreenMode.LargeScreen) interceptNavigator else this@PickerMenuRegionFragmentController.contentController.contentNavigator
        val appListFragment = helper.fragmentManager.findFragmentByTag(PickerFragmentHelper.getFragmentTag(PickerAppListFragment::class.java, screenMode))
        // An app list page found by tag is removed with its view model kept and no exit animation,
        // and the call returns, so search is left as is this time.
        if (appListFragment != null) {
            if (appListFragment is BasicMVVMFragment<*>) {
                appListFragment.setClearViewModelWhenDestroy(false)
                appListFragment.setEnterAndExitAnim(null)
            }
            helper.fragmentManager.beginTransaction().remove(appListFragment).commitAllowingStateLoss()
            return
        }
        val fragmentManager = helper.fragmentManager
        // Search is looked up under the tag for the new mode; on LargeScreen that is the
        // content-region tag.
        val searchFragment = fragmentManager.findFragmentByTag(PickerFragmentHelper.getFragmentTag(PickerSearchFragment::class.java, screenMode))
        if (searchFragment != null) {
            if (searchFragment is BasicMVVMFragment<*>) {
                searchFragment.setClearViewModelWhenDestroy(false)
                searchFragment.setEnterAndExitAnim(null)
            }
            val isLargeScreen = screenMode == DeviceScreenMode.LargeScreen
            val tag = searchFragment !is PickerSearchFragment
            val back_stack_name = if (tag) "" else if (isLargeScreen) "back_stack_add_search_center_in_content" else "back_stack_add_search_center_in_menu"
            // Popping inclusively by name removes the search page's entry and every entry added
            // after it.
            fragmentManager.popBackStack(back_stack_name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Visibility callbacks from both regions' listeners are off only while
            // openSearchWithDefaults runs; view changes after it returns notify as usual.
            helper.menuRegionController.visibleChangeEnabled = false
            helper.contentRegionController.visibleChangeEnabled = false
            defaultNavigator.openSearchWithDefaults()
            helper.menuRegionController.visibleChangeEnabled = true
            helper.contentRegionController.visibleChangeEnabled = true
        }
    }
}
