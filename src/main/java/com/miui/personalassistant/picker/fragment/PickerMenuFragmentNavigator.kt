/*
 * Routes picker navigation requests that come from the menu region. Most requests place the target
 * page into the content region through replaceFragment, while search goes to the base class's
 * mFragmentController and edit pages are added to the content controller through addFragment.
 * replaceFragment is the shared path: it may refresh an existing top page instead of adding one,
 * pops the back stack previously recorded for the source fragment's class, records the new stack
 * name, and adds the target with the content navigator. backStackNames links these calls, and
 * openHome, openSearch and toggleSearchResult reset or consume its entries.
 */
package com.miui.personalassistant.picker.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.miui.personalassistant.device.DeviceScreenMode
import com.miui.personalassistant.maml.edit.FenriLiaFragment
import com.miui.personalassistant.maml.edit.MamlSelectStickersFragment
import com.miui.personalassistant.picker.business.category.PickerCategoryFilterFragment
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.filter.PickerFilterFragment
import com.miui.personalassistant.picker.business.home.pages.PickerCardListFragment
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment
import com.miui.personalassistant.picker.business.list.fragment.PickerAppListFragment
import com.miui.personalassistant.picker.business.list.menu.PickerNavFragment
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.business.servicedirect.SearchSecondaryPageFragment
import com.miui.personalassistant.picker.fragment.business.PickerEmptyFragment
import com.miui.personalassistant.picker.util.FragmentStackUtil

class PickerMenuFragmentNavigator(
    fragmentManager: FragmentManager,
    val contentRegionController: PickerContentRegionFragmentController,
    menuRegionController: PickerMenuRegionFragmentController
) : RegionFragmentNavigator<PickerMenuRegionFragmentController>(
    fragmentManager, menuRegionController
) {
    /**
     * Keyed by the source fragment's class rather than the instance, so all sources of one type
     * share one entry; the value is the back-stack name of the page that source last opened, and
     * an empty string means there is nothing to pop.
     */
    val backStackNames = HashMap<Class<*>, String>()

    override fun openAppList(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        super.openAppList(sourceFragment, deeplink)
        replaceFragment(
            sourceFragment = sourceFragment,
            targetFragment = PickerAppListFragment().apply { arguments = deeplink },
            targetFragmentTag = "picker_fragment_app_list",
            targetFragmentStackName = "back_stack_add_maml_list",
            needRemoveWhenReplace = true
        )
    }

    override fun openCategoryFilter(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        super.openCategoryFilter(sourceFragment, deeplink)
        replaceFragment(
            sourceFragment = sourceFragment,
            targetFragment = PickerCategoryFilterFragment().apply { arguments = deeplink },
            targetFragmentTag = "picker_fragment_category_filter_from_menu",
            targetFragmentStackName = "back_stack_add_category_filter_from_menu",
            needRemoveWhenReplace = true
        )
    }

    /**
     * Pages opened from search get TransitionNotifier; other pages get a slide only when fold
     * status is NormalScreen, otherwise no animation is set here. Opening from the nav list or
     * from search replaces the page opened before, while other sources stack the new page on top.
     * The search path uses distinct tags and stack names, so a detail page opened from search
     * never matches one opened from the menu in the refresh check.
     */
    override fun openDetail(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        super.openDetail(sourceFragment, deeplink)
        val fromSearch = sourceFragment is PickerSearchFragment
        replaceFragment(
            sourceFragment = sourceFragment,
            targetFragment = PickerDetailFragment()
                .apply { arguments = deeplink }
                .also { fragment ->
                    if (fromSearch) {
                        fragment.setEnterAndExitAnim(TransitionNotifier)
                    } else if (sourceFragment?.mPickerActivity?.deviceManager?.foldStatus?.value == DeviceScreenMode.NormalScreen) {
                        fragment.setEnterAndExitAnim(SlideAnimationCallback)
                    }
                },
            targetFragmentTag = if (fromSearch) {
                "picker_fragment_detail_from_menu_search"
            } else {
                "picker_fragment_detail_from_menu"
            },
            targetFragmentStackName = if (fromSearch) {
                "back_stack_add_detail_from_menu_search"
            } else {
                "back_stack_add_detail_from_menu"
            },
            needRemoveWhenReplace = sourceFragment is PickerNavFragment || fromSearch
        )
    }

    /**
     * Edit pages are added, not replaced, into the content controller with this menu navigator as
     * their navigator, so backStackNames is left unchanged.
     */
    override fun openFenriLia(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        super.openFenriLia(sourceFragment, deeplink)
        addFragment(
            targetFragment = FenriLiaFragment().apply { arguments = deeplink },
            targetFragmentTag = "picker_fragment_edit_from_menu",
            targetFragmentStackName = "back_stack_add_edit_from_menu",
            targetRegionController = true
        )
    }

    override fun openStickerSelect(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        super.openStickerSelect(sourceFragment, deeplink)
        addFragment(
            targetFragment = MamlSelectStickersFragment().apply { arguments = deeplink },
            targetFragmentTag = "picker_fragment_edit_stickers",
            targetFragmentStackName = "back_stack_add_edit_stickers",
            targetRegionController = true
        )
    }

    override fun openFilter(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        super.openFilter(sourceFragment, deeplink)
        replaceFragment(
            sourceFragment = sourceFragment,
            targetFragment = PickerFilterFragment().apply { arguments = deeplink },
            targetFragmentTag = "picker_filter_fragment_from_menu",
            targetFragmentStackName = "back_stack_add_filter_from_menu",
            needRemoveWhenReplace = true
        )
    }

    override fun openHome(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        attachArguments(sourceFragment, deeplink)
        // Home's presence is checked by tag, the same tag used when home is added below.
        val home = fragmentManager.findFragmentByTag("picker_fragment_home")
        if (home != null) {
            // Home already exists: drop every other content fragment on top of it
            val fragments = contentRegionController.regionFragments
            // A transaction is created only when there are fragments to remove; with an empty list
            // nothing is iterated and the commit is skipped.
            val transaction = if (fragments.isNotEmpty()) fragmentManager.beginTransaction() else null
            fragments.forEach {
                // Each region fragment is cast, so an entry that is not a BasicFragment throws
                // ClassCastException.
                it as BasicFragment
                if (it is PickerHomeFragment) return@forEach
                // The animation callback is cleared before each removal.
                it.setEnterAndExitAnim(null)
                transaction?.remove(it)
            }
            transaction?.commit()
        } else {
            // A null source yields an empty name, which skips the pop; otherwise any stack
            // recorded for the source's class is popped inclusively before home is added again.
            val historyStackTop = if (sourceFragment == null) {
                String()
            } else {
                backStackNames[sourceFragment.javaClass]
            }
            if (!historyStackTop.isNullOrEmpty()) {
                fragmentManager.popBackStack(
                    historyStackTop,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                // The entry is reset so that a later replace from the same source type does not
                // try to pop a stack that is already gone.
                backStackNames[sourceFragment!!.javaClass] = ""
            }
            contentRegionController.addFragment(
                fragment = PickerHomeFragment().also {
                    it.arguments = deeplink
                    it.setFragmentNavigator(contentRegionController.contentNavigator)
                    // Home navigates with the content navigator, but this menu navigator is
                    // installed as its interceptor.
                    it.setInterceptFragmentNavigator(this)
                },
                targetTag = "picker_fragment_home"
            )
        }
    }

    /**
     * Follows the same rules as openDetail but with card-list tags; isNormalScreen is false
     * whenever the source, its activity, its device manager or its fold status is null, and in
     * that case no slide is set.
     */
    override fun openCardList(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        super.openCardList(sourceFragment, deeplink)

        val isNormalScreen =
            sourceFragment?.mPickerActivity?.deviceManager?.foldStatus?.value == DeviceScreenMode.NormalScreen
        val isSearch = sourceFragment is PickerSearchFragment

        replaceFragment(
            sourceFragment = sourceFragment,
            targetFragment = PickerCardListFragment()
                .apply { arguments = deeplink }
                .also { fragment ->
                    if (isSearch) {
                        fragment.setEnterAndExitAnim(TransitionNotifier)
                    } else if (isNormalScreen) {
                        fragment.setEnterAndExitAnim(SlideAnimationCallback)
                    }
                },
            targetFragmentTag = if (isSearch) {
                "picker_fragment_maml_list_from_menu_search"
            } else {
                "picker_fragment_maml_list_from_menu"
            },
            targetFragmentStackName = if (isSearch) {
                "back_stack_add_maml_list_from_menu_search"
            } else {
                "back_stack_add_maml_list_from_menu"
            },
            needRemoveWhenReplace = sourceFragment is PickerNavFragment || isSearch
        )
    }

    /**
     * Search goes into the menu controller while an empty placeholder fills the content region
     * under its own back-stack entry; the search class's entry is reset first, so the next replace
     * from search pops nothing stale.
     */
    override fun openSearch(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        attachArguments(sourceFragment, deeplink)
        backStackNames[PickerSearchFragment::class.java] = ""

        addFragment(
            targetFragment = PickerSearchFragment().apply { arguments = deeplink },
            targetFragmentTag = "picker_fragment_search_in_menu",
            targetFragmentStackName = "back_stack_add_search_center_in_menu",
            targetRegionController = false
        )

        contentRegionController.addFragment(
            fragment = PickerEmptyFragment()
                .also { it.setFragmentNavigator(this) },
            targetTag = "picker_fragment_empty_when_menu_add_search",
            backStackName = "back_stack_add_empty_when_add_menu_search_center"
        )
    }

    /**
     * Acts only when the source is the search fragment: it switches that fragment's mode with the
     * deeplink, clears its recorded stack, and pushes a placeholder under a result-specific stack
     * name that onBackStackPop id 1002 pops back to. Any other source only records page-from data.
     */
    override fun toggleSearchResult(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        attachArguments(sourceFragment, deeplink)

        if (sourceFragment is PickerSearchFragment) {
            sourceFragment.toggleSearchMode(deeplink)
            backStackNames[sourceFragment::class.java] = ""
            contentRegionController.addFragment(
                fragment = PickerEmptyFragment()
                    .also { it.setFragmentNavigator(this) },
                targetTag = "picker_fragment_empty_when_menu_add_search",
                backStackName = "back_stack_add_empty_when_add_menu_search_result"
            )
        }
    }

    override fun openSecondarySearch(
        sourceFragment: PickerSearchFragment?,
        deeplink: Bundle?
    ) {
        super.openSecondarySearch(sourceFragment, deeplink)
        // The secondary page always replaces whatever the search source opened before, if it
        // recorded one.
        replaceFragment(
            sourceFragment = sourceFragment,
            targetFragment = SearchSecondaryPageFragment().apply { arguments = deeplink },
            targetFragmentTag = "picker_fragment_search_secondary_from_menu",
            targetFragmentStackName = "back_stack_add_search_secondary_from_menu",
            needRemoveWhenReplace = true
        )
    }

    /**
     * A true targetRegionController sends the fragment to the content controller, and false sends
     * it to the base class's mFragmentController; either way this navigator is set as its
     * navigator and backStackNames is untouched.
     */
    fun addFragment(
        targetFragment: BasicFragment,
        targetFragmentTag: String,
        targetFragmentStackName: String,
        targetRegionController: Boolean
    ) {
        targetFragment.setFragmentNavigator(this)
        (if (targetRegionController) contentRegionController else mFragmentController)
            .addFragment(targetFragment, targetFragmentTag, targetFragmentStackName)
    }

    fun replaceFragment(
        sourceFragment: BasicFragment?,
        targetFragment: BasicFragment,
        targetFragmentTag: String,
        targetFragmentStackName: String,
        needRemoveWhenReplace: Boolean
    ) {
        // Stays empty unless the source had a recorded stack that was not popped; a non-empty
        // value stops the new stack name from being recorded below.
        var targetTagRemoved = String()
        contentRegionController.also { controller ->
            if (sourceFragment != null) {
                val topFragment = controller.getTopFragment()
                // Only a search source passes a wrapping name to the within-2 check; every other
                // source passes an empty name.
                val srcFragmentWrapBackStackName =
                    if ((sourceFragment as? PickerSearchFragment) != null) {
                        "picker_fragment_search_in_menu"
                    } else {
                        String()
                    }
                // A refresh is considered only when the content top is a real page rather than the
                // placeholder and FragmentStackUtil.isBackStackEntryWithin accepts the two stack
                // names with a distance of 2.
                if (topFragment !is PickerEmptyFragment
                    && FragmentStackUtil.isBackStackEntryWithin(
                        fragmentManager, srcFragmentWrapBackStackName, targetFragmentStackName, 2
                    )
                ) {
                    // Same page already on top: refresh it instead of stacking another one
                    if (controller.getTopFragment()?.javaClass == targetFragment.javaClass
                        && fragmentManager.findFragmentByTag(targetFragmentTag) != null
                    ) {
                        controller.getTopFragment()?.refresh(targetFragment.arguments)
                        // Returning here skips the pop, the backStackNames update and the add, so
                        // the existing page keeps its back-stack entry and only receives the new
                        // arguments.
                        return
                    }
                }
            }
            if (sourceFragment != null) {
                val removeTarget = backStackNames[sourceFragment.javaClass]
                if (needRemoveWhenReplace && !removeTarget.isNullOrEmpty()) {
                    // Animation is switched off only around the immediate pop, so removing the old
                    // page is not animated, and it is switched back on before the new page is
                    // added.
                    controller.isNeedAnimation = false
                    fragmentManager.popBackStackImmediate(
                        removeTarget, FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    controller.isNeedAnimation = true
                    // Example: a nav source with entry back_stack_add_detail_from_menu and
                    // needRemoveWhenReplace true has that stack popped inclusively and its entry
                    // cleared; because targetTagRemoved stays empty, the entry is then set to the
                    // new stack name.
                    backStackNames[sourceFragment.javaClass] = ""
                } else {
                    // Without removal the old name is kept; if it is non-empty the entry is left
                    // as it is, so the source keeps pointing at the first page it opened and the
                    // new page stacks above that page.
                    targetTagRemoved = removeTarget.orEmpty()
                }
                if (targetTagRemoved.isEmpty()) {
                    backStackNames[sourceFragment.javaClass] = targetFragmentStackName
                }
            }
        }
        // Replaced pages use the content navigator, unlike addFragment, which installs this menu
        // navigator.
        targetFragment.setFragmentNavigator(contentRegionController.contentNavigator)
        contentRegionController.addFragment(
            fragment = targetFragment,
            targetTag = targetFragmentTag,
            backStackName = targetFragmentStackName,
        )
    }

    /**
     * Id 1001 hands back handling to the activity of the menu controller's top fragment, and does
     * nothing if that fragment or its activity is null. Id 1002 pops to the search-result
     * placeholder entry but keeps it, because flag 0 is not inclusive. Any other id is ignored.
     */
    override fun onBackStackPop(id: Int) {
        when (id) {
            1001 -> {
                mFragmentController.getTopFragment()?.activity?.onBackPressed()
            }

            1002 -> {
                fragmentManager.popBackStack(
                    "back_stack_add_empty_when_add_menu_search_result",
                    0
                )
            }
        }
    }
}
