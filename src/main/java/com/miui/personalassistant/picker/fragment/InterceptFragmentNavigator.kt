/*
 * Decides, for each navigation request, whether a fragment in the interceptor region takes it over
 * or the current region handles it. Each open call first records the page origin in the bundle,
 * via DeeplinkRouter.putPageFrom or, for home, search and search result, attachArguments. Then, if
 * the fragment is non-null and its own per-target flag allows interception, it scans the
 * interceptor navigator's fragment stack with a fixed type code. A match is handed to
 * interceptorFragmentNavigator in place of the caller; otherwise the original fragment goes to
 * currentFragmentNavigator unchanged.
 */
package com.miui.personalassistant.picker.fragment

import android.os.Bundle
import app.deeplink.DeeplinkRouter

/**
 * Delegates to two region navigators and gives the base helper the current navigator's fragment
 * manager.
 */
internal class InterceptFragmentNavigator(
    private val currentFragmentNavigator: RegionFragmentNavigator<*>,
    private val interceptorFragmentNavigator: RegionFragmentNavigator<*>
) : PickerFragmentHelper2(currentFragmentNavigator.fragmentManager) {

    /**
     * Pops never reach the interceptor navigator: only request code 1003 is forwarded, to the
     * current navigator, and any other code is ignored here.
     */
    override fun onBackStackPop(requestCode: Int) {
        if (requestCode == 1003) {
            currentFragmentNavigator.onBackStackPop(requestCode)
        }
    }

    override fun openAppList(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        // Checks run in order: a null fragment, or one whose app-list flag is false, skips the
        // stack scan, so findInterceptor only runs with a non-null fragment and type code 4.
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToAppListCanIntercept() -> null
            else -> findInterceptor(
                4,
                fragment,
                bundle
            )
        }
        // The interceptor navigator receives the intercepting fragment, not the original caller,
        // and the bundle passes through as already annotated.
        if (interceptor != null) {
            interceptorFragmentNavigator.openAppList(interceptor, bundle)
        } else {
            currentFragmentNavigator.openAppList(fragment, bundle)
        }
    }

    /**
     * Same routing as openAppList, gated by the category-filter flag and type code 7.
     */
    override fun openCategoryFilter(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToCategoryFilterCanIntercept() -> null
            else -> findInterceptor(
                7,
                fragment,
                bundle
            )
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openCategoryFilter(interceptor, bundle)
        } else {
            currentFragmentNavigator.openCategoryFilter(fragment, bundle)
        }
    }

    /**
     * Same routing, gated by the detail flag and type code 5.
     */
    override fun openDetail(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToDetailCanIntercept() -> null
            else -> findInterceptor(
                5,
                fragment,
                bundle
            )
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openDetail(interceptor, bundle)
        } else {
            currentFragmentNavigator.openDetail(fragment, bundle)
        }
    }

    /**
     * Gated by the edit flag with type code 6.
     */
    override fun openFenriLia(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToEditCanIntercept() -> null
            else -> findInterceptor(6, fragment, bundle)
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openFenriLia(interceptor, bundle)
        } else {
            currentFragmentNavigator.openFenriLia(fragment, bundle)
        }
    }

    /**
     * Gated by the filter flag with type code 8.
     */
    override fun openFilter(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToFilterCanIntercept() -> null
            else -> findInterceptor(
                8,
                fragment,
                bundle
            )
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openFilter(interceptor, bundle)
        } else {
            currentFragmentNavigator.openFilter(fragment, bundle)
        }
    }

    /**
     * Uses attachArguments instead of putPageFrom, then routes on the home flag and type code 1.
     */
    override fun openHome(fragment: BasicFragment?, bundle: Bundle?) {
        attachArguments(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToHomeCanIntercept() -> null
            else -> findInterceptor(1, fragment, bundle)
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openHome(interceptor, bundle)
        } else {
            currentFragmentNavigator.openHome(fragment, bundle)
        }
    }

    /**
     * Settings requests are gated by isNavigateToImageTextCanIntercept with type code 10.
     */
    override fun openSettings(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToImageTextCanIntercept() -> null
            else -> findInterceptor(10, fragment, bundle)
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openSettings(interceptor, bundle)
        } else {
            currentFragmentNavigator.openSettings(fragment, bundle)
        }
    }

    /**
     * Gated by the list flag with type code 3.
     */
    override fun openCardList(fragment: BasicFragment?, bundle: Bundle?) {
        DeeplinkRouter.putPageFrom(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToListCanIntercept() -> null
            else -> findInterceptor(
                3,
                fragment,
                bundle
            )
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openCardList(interceptor, bundle)
        } else {
            currentFragmentNavigator.openCardList(fragment, bundle)
        }
    }

    /**
     * Detach reuses the filter flag and type code 8 and scans with a null bundle; no page origin
     * is recorded because there is no bundle to annotate.
     */
    override fun onFragmentDetached(fragment: BasicFragment?) {
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToFilterCanIntercept() -> null
            else -> findInterceptor(
                8,
                fragment,
                null
            )
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.onFragmentDetached(interceptor)
        } else {
            currentFragmentNavigator.onFragmentDetached(fragment)
        }
    }

    /**
     * Gated by the search-center flag and type code 2, after attachArguments.
     */
    override fun openSearch(fragment: BasicFragment?, bundle: Bundle?) {
        attachArguments(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToSearchCenterCanIntercept() -> null
            else -> findInterceptor(2, fragment, bundle)
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.openSearch(interceptor, bundle)
        } else {
            currentFragmentNavigator.openSearch(fragment, bundle)
        }
    }

    /**
     * Gated by the search-result flag and type code 9, after attachArguments.
     */
    override fun toggleSearchResult(fragment: BasicFragment?, bundle: Bundle?) {
        attachArguments(fragment, bundle)
        val interceptor = when {
            fragment == null -> null
            !fragment.isNavigateToSearchResultCanIntercept() -> null
            else -> findInterceptor(
                9,
                fragment,
                bundle
            )
        }
        if (interceptor != null) {
            interceptorFragmentNavigator.toggleSearchResult(interceptor, bundle)
        } else {
            currentFragmentNavigator.toggleSearchResult(fragment, bundle)
        }
    }

    /**
     * Returns the first entry, in stack order, whose isInterceptNavigate accepts the type code,
     * requesting fragment and bundle; an empty stack or no acceptance yields null, which sends the
     * request to the current navigator. Each entry is cast to BasicFragment before the check, so
     * the stack is expected to hold only BasicFragment instances.
     */
    private fun findInterceptor(
        navigationType: Int,
        fragment: BasicFragment,
        bundle: Bundle?
    ): BasicFragment? {
        return interceptorFragmentNavigator.mFragmentController.fragmentStack
            .find { (it as BasicFragment).isInterceptNavigate(navigationType, fragment, bundle) }
                as? BasicFragment
    }
}
