/*
 * Routes picker navigation requests into the content region and keeps the menu region told of the
 * first page shown. Most calls record the page origin, then pass the bundle through
 * buildNavigationArgs, which writes into that same bundle whether the content region is still
 * empty and whether a requesting fragment exists. Detail and card-list requests go to the
 * requesting fragment's own navigator, falling back to a lazily built content navigator, and then
 * notify the menu fragment found by tag with a page code. Home is added only while no fragment
 * holds its tag.
 */
package com.miui.personalassistant.picker.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.miui.personalassistant.device.DeviceManager
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment
import com.miui.personalassistant.picker.business.list.menu.PickerNavFragment
import app.deeplink.DeeplinkRouter

internal class PickerFragmentNavigator(
    manager: FragmentManager,
    private val mDeviceManager: DeviceManager,
    private val mMenuRegionFragmentNavigator: PickerMenuFragmentNavigator,
    private val mContentRegionFragmentNavigator: PickerContentFragmentNavigator
) : PickerFragmentHelper2(manager) {
    /**
     * Fallback navigator sharing this fragment manager and the content region's controller; it is
     * built on first use, and the cast fails at that moment if the controller is not a
     * PickerContentRegionFragmentController.
     */
    private val fragmentNavigator by lazy {
        PickerContentFragmentNavigator(
            fragmentManager,
            mContentRegionFragmentNavigator.mFragmentController as PickerContentRegionFragmentController
        )
    }

    /**
     * A null fragment falls back to the content controller's top fragment, and that result,
     * possibly null, drives both the target and the back-image flag.
     */
    override fun openPage(fragment: BasicFragment?, bundle: Bundle?) {
        attachArguments(fragment, bundle)
        val navigateFragment =
            fragment ?: mContentRegionFragmentNavigator.mFragmentController.getTopFragment()
        mContentRegionFragmentNavigator.openPage(
            navigateFragment,
            buildNavigationArgs(
                navigateFragment,
                bundle,
                mContentRegionFragmentNavigator.mFragmentController
            )
        )
    }

    override fun openHome(fragment: BasicFragment?, bundle: Bundle?) {
        attachArguments(fragment, bundle)
        // The tag lookup makes repeat calls no-ops while home is attached. Args are built before
        // the add, so key_is_first_fragment_in_picker_region is true only if the region had no
        // fragments yet.
        if (fragmentManager.findFragmentByTag("picker_fragment_home") == null) {
            val newArgs = buildNavigationArgs(
                fragment,
                bundle,
                mContentRegionFragmentNavigator.mFragmentController
            )
            // The home fragment navigates through the content navigator and is intercepted through
            // the menu navigator.
            val pageHomeFragment = PickerHomeFragment().apply {
                arguments = newArgs
                fragmentNavigator = mContentRegionFragmentNavigator
                interceptFragmentNavigator = mMenuRegionFragmentNavigator
            }
            // After the add, the menu fragment, if present, is told the first page with code 1 and
            // the same args.
            FragmentController.addFragmentDefault(
                fragmentController = mContentRegionFragmentNavigator.mFragmentController,
                fragment = pageHomeFragment,
                tag = "picker_fragment_home"
            )
            (fragmentManager.findFragmentByTag("picker_fragment_menu") as? PickerNavFragment)
                ?.onPickerFirstNavigatePage(1, newArgs)
        }
    }

    override fun openSettings(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        // The bang operator throws if no bundle is given. The deep copy is taken before openHome,
        // so the restore task gets the arguments as they were, apart from any later changes to the
        // shared bundle.
        val restoreHomeArgs = bundle!!.deepCopy()
        // The restore task is posted on the content region's view group, so it runs after this
        // call returns rather than inside it.
        mContentRegionFragmentNavigator.openHome(fragment, bundle)

        (mContentRegionFragmentNavigator.mFragmentController as PickerContentRegionFragmentController)
            .bindViewGroup
            .post(HomeFragmentRestoreTask(this, restoreHomeArgs))
    }

    override fun openDetail(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val navigateFragment =
            fragment ?: (mContentRegionFragmentNavigator.mFragmentController as PickerContentRegionFragmentController).getTopFragment()
        val newArgs = buildNavigationArgs(
            navigateFragment,
            bundle,
            mContentRegionFragmentNavigator.mFragmentController
        )
        // Fills key_is_external_open_detail only when missing or empty, keeping a caller's value;
        // a bundle without the key leaves with "true".
        if (newArgs.getString("key_is_external_open_detail").isNullOrEmpty()) {
            newArgs.putString("key_is_external_open_detail", "true")
        }

        (navigateFragment?.getFragmentNavigator() ?: fragmentNavigator).openDetail(navigateFragment, newArgs)

        (fragmentManager.findFragmentByTag("picker_fragment_menu") as? PickerNavFragment)
            ?.onPickerFirstNavigatePage(
                5, newArgs
            )
    }

    /**
     * Edit requests always use the lazy fallback navigator, never the requesting fragment's own
     * navigator.
     */
    override fun openFenriLia(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val newArgs = buildNavigationArgs(
            fragment,
            bundle,
            mContentRegionFragmentNavigator.mFragmentController
        )

        fragmentNavigator.openFenriLia(fragment, newArgs)
    }

    /**
     * Only records the page origin; nothing is opened from this navigator.
     */
    override fun openAppList(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
    }

    override fun openCategoryFilter(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        mContentRegionFragmentNavigator.openCategoryFilter(
            fragment,
            buildNavigationArgs(
                fragment,
                bundle,
                mContentRegionFragmentNavigator.mFragmentController
            )
        )
    }

    override fun openFilter(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        mContentRegionFragmentNavigator.openFilter(
            fragment, buildNavigationArgs(
                fragment,
                bundle,
                mContentRegionFragmentNavigator.mFragmentController
            )
        )
    }

    /**
     * Mirrors openDetail without the external-open key, and notifies the menu with code 3.
     */
    override fun openCardList(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val navigateFragment =
            fragment ?: (mContentRegionFragmentNavigator.mFragmentController as PickerContentRegionFragmentController).getTopFragment()
        val newArgs = buildNavigationArgs(
            navigateFragment,
            bundle,
            mContentRegionFragmentNavigator.mFragmentController
        )
        (navigateFragment?.getFragmentNavigator() ?: fragmentNavigator).openCardList(
            navigateFragment,
            newArgs
        )
        (fragmentManager.findFragmentByTag("picker_fragment_menu") as? PickerNavFragment)
            ?.onPickerFirstNavigatePage(
                3, newArgs
            )
    }

    /**
     * The bundle reaches the content navigator as given, without the region flags.
     */
    override fun openTravelPage(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        mContentRegionFragmentNavigator.openTravelPage(fragment, bundle)
    }

    /**
     * Only attaches the arguments; no search page is opened here.
     */
    override fun openSearch(fragment: BasicFragment?, args: Bundle?) {
        attachArguments(fragment, args)
    }

    companion object {
        /**
         * Mutates and returns the caller's bundle, or a new one when null. A null fragment with an
         * empty content region yields first-fragment true and show-back-image false; any non-null
         * fragment sets the back-image flag true.
         */
        private fun buildNavigationArgs(
            fragment: BasicFragment?,
            bundle: Bundle?,
            fragmentController: FragmentController<*>
        ): Bundle {
            return (bundle ?: Bundle()).apply {
                putBoolean(
                    "key_is_first_fragment_in_picker_region",
                    fragmentController.getRegionFragments().isEmpty()
                )

                putBoolean(
                    "key_is_show_back_img",
                    fragment != null
                )
            }
        }
    }

}
