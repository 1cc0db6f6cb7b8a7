/*
 * Declares, for each navigation destination, whether the implementing fragment allows that
 * navigation to be intercepted. Every default returns false, so an implementer opts in only for
 * the destinations it overrides.
 */
package com.miui.personalassistant.picker.fragment;

/**
 * consumer could override the value to be true when the fragment can intercept a navigation
 */
public interface NavigationInterceptPolicy {

    /**
     * Each flag is independent; overriding one leaves the others at false.
     */
    default boolean isNavigateToHomeCanIntercept() {
        return false;
    }

    default boolean isNavigateToFilterCanIntercept() {
        return false;
    }

    default boolean isNavigateToSearchCenterCanIntercept() {
        return false;
    }

    default boolean isNavigateToCategoryFilterCanIntercept() {
        return false;
    }

    default boolean isNavigateToSearchResultCanIntercept() {
        return false;
    }

    default boolean isNavigateToAppListCanIntercept() {
        return false;
    }

    default boolean isNavigateToDetailCanIntercept() {
        return false;
    }

    default boolean isNavigateToEditCanIntercept() {
        return false;
    }

    default boolean isNavigateToListCanIntercept() {
        return false;
    }

    default boolean isNavigateToImageTextCanIntercept() {
        return false;
    }

}
