package com.miui.personalassistant.picker.business.search.fragment.delegate

/**
 * Page lifecycle hooks for a search page, each with an empty default body, so implementers
 * override only the events they need.
 */
interface SearchPage {

    fun onPageVisibleChange(visible: Boolean){}

    /**
     * Page jump in animation end.
     */
    fun onPageInAnimEnd() {
    }

    fun onLeaveCurrentPage() {
    }

    fun onBackToCurrentPage() {
    }

}
