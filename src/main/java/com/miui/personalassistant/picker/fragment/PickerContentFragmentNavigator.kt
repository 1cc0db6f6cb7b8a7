/*
 * Adds pages to the content region through its controller, one open method per page. Most open
 * methods follow one path: pass the source page and arguments to a routing or argument helper,
 * build the page and give it the arguments. setupFragment then sets this navigator and, when a
 * source page exists, the slide animation, before addFragment commits the page under a fixed tag.
 * A back-stack entry is added only when a source page exists, except that the stack add, stack
 * edit, search and app list pages always get one and home never does.
 */
package com.miui.personalassistant.picker.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.deeplink.DeeplinkRouter
import com.miui.personalassistant.maml.edit.FenriLiaFragment
import com.miui.personalassistant.maml.edit.MamlSelectStickersFragment
import com.miui.personalassistant.picker.business.category.PickerCategoryFilterFragment
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.filter.PickerFilterFragment
import com.miui.personalassistant.picker.business.home.pages.PickerCardListFragment
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment
import com.miui.personalassistant.picker.business.imagetext.PickerImageTextFragment
import com.miui.personalassistant.picker.business.list.fragment.PickerAppListFragment
import com.miui.personalassistant.picker.business.order.PickerOrderFragment
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.business.servicedirect.SearchSecondaryPageFragment
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackAddFragment
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment

/**
 * 内容区域窗口的导航器
 */
class PickerContentFragmentNavigator(fragmentManager: FragmentManager, controller: PickerContentRegionFragmentController) :
    RegionFragmentNavigator<PickerContentRegionFragmentController>(fragmentManager, controller) {

    /**
     * Does nothing when a page tagged picker_fragment_home is already present, so repeated calls
     * keep a single home. It skips setupFragment and the back stack, so home never slides in and
     * back-stack pops leave it in place.
     */
    override fun openHome(sourceFragment: BasicFragment?, arguments: Bundle?) {
        PickerFragmentHelper2.attachArguments(sourceFragment, arguments)
        if (fragmentManager.findFragmentByTag("picker_fragment_home") == null) {
            val destFragment = PickerHomeFragment()
            destFragment.arguments = arguments
            destFragment.setFragmentNavigator(this)
            mFragmentController.addFragment(destFragment, "picker_fragment_home")
        }
    }

    override fun openCategoryFilter(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = PickerCategoryFilterFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        // With a null source page the name is null, addFragment skips addToBackStack, and the page
        // stays after back-stack pops; the same rule holds in the open methods below that use this
        // pattern.
        val backStackTag = if (sourceFragment != null) "back_stack_add_category_filter" else null
        mFragmentController.addFragment(destFragment, "picker_fragment_category_filter", backStackTag)
    }

    override fun openFilter(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = PickerFilterFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_filter_from_content" else null
        mFragmentController.addFragment(destFragment, "picker_filter_fragment_from_content", backStackTag)
    }

    override fun openHomePage(sourceFragment: BasicFragment?, arguments: Bundle?) {
        PickerFragmentHelper2.attachArguments(sourceFragment, arguments)
        val destFragment = PickerStackAddFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        // Always pushed to the back stack, even without a source page, though the slide animation
        // still depends on one.
        mFragmentController.addFragment(destFragment, "picker_fragment_add_stack", "back_stack_add_add_stack_page")
    }

    /**
     * Opens PickerOrderFragment with no arguments and no routing helper call; otherwise built like
     * the other pages.
     */
    override fun onFragmentDetached(sourceFragment: BasicFragment?) {
        val destFragment = PickerOrderFragment()
        destFragment.arguments = null
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_order_from_content" else null
        mFragmentController.addFragment(destFragment, "picker_order_fragment_from_content", backStackTag)
    }

    /**
     * Adds no page; only a search page as source has its mode toggled, and any other source is
     * ignored once the arguments helper has run.
     */
    override fun toggleSearchResult(sourceFragment: BasicFragment?, arguments: Bundle?) {
        PickerFragmentHelper2.attachArguments(sourceFragment, arguments)
        if (sourceFragment is PickerSearchFragment) {
            sourceFragment.toggleSearchMode(arguments)
        }
    }

    override fun openSecondarySearch(sourceFragment: PickerSearchFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = SearchSecondaryPageFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_search_secondary" else null
        mFragmentController.addFragment(destFragment, "picker_fragment_search_secondary", backStackTag)
    }

    /**
     * Its tag and back-stack name are the large-screen search names that
     * PickerFragmentHelper.getFragmentTag and the menu controller's onChanged use to find and pop
     * this page.
     */
    override fun openSearch(sourceFragment: BasicFragment?, arguments: Bundle?) {
        PickerFragmentHelper2.attachArguments(sourceFragment, arguments)
        val destFragment = PickerSearchFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        mFragmentController.addFragment(destFragment, "picker_fragment_search_in_content", "back_stack_add_search_center_in_content")
    }

    override fun openCardList(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = PickerCardListFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_maml_list" else null
        mFragmentController.addFragment(destFragment, "picker_fragment_maml_list", backStackTag)
    }

    override fun openFenriLia(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = FenriLiaFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_edit" else null
        mFragmentController.addFragment(destFragment, "picker_fragment_edit", backStackTag)
    }

    override fun openStickerSelect(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = MamlSelectStickersFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_edit_stickers" else null
        mFragmentController.addFragment(destFragment, "picker_fragment_edit_stickers", backStackTag)
    }

    override fun openDetail(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = PickerDetailFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_detail_from_content" else null
        mFragmentController.addFragment(destFragment, "picker_fragment_detail_from_content", backStackTag)
    }

    override fun openTravelPage(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = PickerStackEditFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        mFragmentController.addFragment(destFragment, "picker_fragment_operate_stack", "back_stack_add_operate_stack_page")
    }

    override fun openAppList(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = PickerAppListFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val sourcePageActivity = sourceFragment?.mPickerActivity

        // Follows the source page to its activity, the menu controller and its interceptNavigator;
        // if any link is null, no intercept navigator is set.
        val menuNavigator = sourcePageActivity?.mMenuRegionFragmentController?.interceptNavigator
        if (menuNavigator != null) {
            destFragment.setInterceptFragmentNavigator(menuNavigator)
        }

        // Always gets a back-stack entry, under the same name as openCardList, so a pop by that
        // name stops at whichever of the two was added last.
        mFragmentController.addFragment(destFragment, "picker_fragment_app_list", "back_stack_add_maml_list")
    }

    override fun openSettings(sourceFragment: BasicFragment?, arguments: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, arguments)
        val destFragment = PickerImageTextFragment()
        destFragment.arguments = arguments
        setupFragment(sourceFragment, destFragment)
        val backStackTag = if (sourceFragment != null) "back_stack_add_image_text_from_content" else null
        mFragmentController.addFragment(destFragment, "picker_image_text_fragment_from_content", backStackTag)
    }

    /**
     * Called by every open method except openHome, which sets the navigator itself, and
     * toggleSearchResult, which adds no page.
     */
    fun setupFragment(sourceFragment: BasicFragment?, destFragment: BasicFragment) {
        destFragment.setFragmentNavigator(this)
        // 没有来源页面时不使用入场动画
        if (sourceFragment != null) {
            destFragment.setEnterAndExitAnim(SlideAnimationCallback)
        }
    }

    /**
     * The parent's handling runs first; types 1001 and 1004 then get extra handling here, and any
     * other type only the parent's.
     */
    override fun onBackStackPop(type: Int) {
        super.onBackStackPop(type)
        when (type) {
            // 交给 Activity 处理返回
            1001 -> {
                // Back is handed to the activity of the top page in the content container; with no
                // such page or no attached activity nothing happens.
                val topFragment = mFragmentController.getTopFragment()
                topFragment?.activity?.onBackPressed()
            }

            // 回到首页
            1004 -> {
                // If home is missing, a detail page opened from content is removed without its
                // exit animation. Home is then added without a source, so it gets no slide and no
                // back-stack entry.
                if (fragmentManager.findFragmentByTag("picker_fragment_home") == null) {
                    val fragmentDetail = fragmentManager.findFragmentByTag("picker_fragment_detail_from_content")
                    if (fragmentDetail is PickerDetailFragment) {
                        fragmentDetail.setEnterAndExitAnim(null)
                        fragmentManager.beginTransaction().remove(fragmentDetail).commit()
                    }
                    openHome(null, null)
                } else {
                    // popBackStack queues one asynchronous pop per call, so one call is made per
                    // entry: with 3 entries the loop checks count 3, 2 and 1 and queues 3 pops.
                    // Pages added without a back-stack entry, such as home, stay in place.
                    var count = fragmentManager.backStackEntryCount
                    while (count-- > 0) {
                        fragmentManager.popBackStack()
                    }
                }
            }
        }
    }

}
