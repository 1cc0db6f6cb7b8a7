/*
 * Base navigation helper for the picker: each open method takes an optional source fragment and a
 * deeplink Bundle, and by default only records the source page into that bundle through
 * DeeplinkRouter.putPageFrom, without showing anything. Subclasses override these hooks to run the
 * real fragment transactions, calling super first so the page-from data is stamped on the bundle
 * they then attach as arguments. openPage, openHome, openSearch and toggleSearchResult go through
 * attachArguments instead, which skips the router call when the bundle is null.
 */
package com.miui.personalassistant.picker.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import app.deeplink.DeeplinkRouter

open class PickerFragmentHelper2(val fragmentManager: FragmentManager) {
    /**
     * Default no-op; subclasses map an id to a back-stack action.
     */
    open fun onBackStackPop(id: Int) {}

    open fun onFragmentDetached(fragment: BasicFragment?) {}

    open fun openPage(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        attachArguments(sourceFragment, deeplink)
    }

    /**
     * @param sourceFragment 可能为null
     * @param deeplink 跳转所需参数
     */
    open fun openAppList(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openCategoryFilter(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openDetail(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openFenriLia(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openFilter(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openHome(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        attachArguments(sourceFragment, deeplink)
    }

    open fun openHomePage(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openSettings(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openCardList(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openTravelPage(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openSearch(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        attachArguments(sourceFragment, deeplink)
    }

    open fun toggleSearchResult(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        attachArguments(sourceFragment, deeplink)
    }

    open fun openSecondarySearch(sourceFragment: PickerSearchFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    open fun openStickerSelect(sourceFragment: BasicFragment?, deeplink: Bundle?) {
        DeeplinkRouter.putPageFrom(sourceFragment, deeplink)
    }

    companion object {
        @JvmStatic
        fun attachArguments(sourceFragment: BasicFragment?, arguments: Bundle?) {
            arguments?.also {
                DeeplinkRouter.putPageFrom(sourceFragment, arguments)
            }
        }
    }
}

/**
 * Convenience extension that opens search with no deeplink, so attachArguments records nothing;
 * the source defaults to null.
 */
fun PickerFragmentHelper2.openSearchWithDefaults(sourceFragment: BasicFragment? = null) =
    openSearch(sourceFragment, null)
