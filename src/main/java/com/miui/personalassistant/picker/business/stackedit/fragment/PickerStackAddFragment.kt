/*
 * Shows the card list for adding a card to a stack, with a search header on top, and ties page
 * tracking to its lifecycle. onCreate tags the arguments with a page type and uuid before the base
 * class sets up. onViewCreated adds the header and turns off dragging in the host activity. When
 * loading completes, the track delegate is marked ready and a page-open event is recorded. Every
 * navigation intercept hook returns false, so this page never intercepts navigation.
 */
package com.miui.personalassistant.picker.business.stackedit.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.stackedit.SearchHeaderBinder
import com.miui.personalassistant.picker.business.stackedit.viewmodel.PickerStackAddViewModel
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.track.delegate.StackAddTrackDelegate
import picker.track2.PageCloseTrack
import app.track2.AnalyticsTracker

class PickerStackAddFragment : CardPagingListFragment<PickerStackAddViewModel>() {
    /**
     * Assigned in onViewCreated, so reading it earlier throws.
     */
    private lateinit var mTitleTextView: TextView
    /**
     * Observes this fragment's lifecycle from onCreate onward. Its pageReady and exposureReady
     * flags are set only in onLoadCompleted.
     */
    private val mTrackDelegate = StackAddTrackDelegate(this)

    override fun getViewModelClass() = PickerStackAddViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the arguments already hold pageType and pageUuid while the
        // base class sets up.
        setPageUuidFromArguments(arguments)
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(mTrackDelegate)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a host picker activity, this call and the nav-bar calls below do nothing.
        mPickerActivity?.setCanDrag(false)
        mTitleTextView = findViewById(R.id.tv_title)
        mTitleTextView.text = getString(R.string.pa_filter_title)
        val searchHeaderBinder = SearchHeaderBinder(getFragmentNavigator(), this)
        // The binder gets this fragment's navigator, so a tap on the header opens search from
        // here.
        this.addHeader(searchHeaderBinder, true)
        adapterEdgeToEdgeForPadding()
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        // Exposure tracking is attached once the content RecyclerView exists.
        mTrackDelegate.initPageExposure(recyclerView)
    }

    override fun isNavigateToDetailCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToImageTextCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToEditCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isInterceptNavigate(target: Int, fromFragment: Fragment?, extras: Bundle?): Boolean {
        return false
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // Before the first load completes, coming back here records no open event and refreshes no
        // exposure. After that, each return records another open event.
        if (mTrackDelegate.pageReady) {
            PageCloseTrack().apply {
                putTip("603.33.1.1.29137")
            }.trackParams.let(AnalyticsTracker::trackOpenCommon)
            mTrackDelegate.refreshPageExposure()
        }
        // Repeated on configuration change and on resume, so the nav bar background stays hidden
        // after each of them.
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    override fun onLoadCompleted(result: Any?) {
        super.onLoadCompleted(result)
        mTrackDelegate.exposureReady = true
        mTrackDelegate.pageReady = true
        PageCloseTrack().apply {
            putTip("603.33.1.1.29137")
        }.trackParams.let(AnalyticsTracker::trackOpenCommon)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    override fun onResume() {
        super.onResume()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    private fun setPageUuidFromArguments(args: Bundle?) {
        // When the fragment has no arguments, a new empty Bundle is set as its arguments so the
        // page keys below are still stored.
        val arg = args ?: Bundle().also { arguments = it }
        // This reads an Int under "openSource". A null bundle or a missing key keeps the current
        // value.
        mOpenSource = (args?.get("openSource") as? Int) ?: mOpenSource
        Log.i(TAG, "setPageUuidFromArguments: openSource = $openSource")
        // Both keys are written on every call, replacing any values the caller passed.
        arg.putString("pageType", "14")
        arg.putString("pageUuid", "stack_recommend_page")
        // If pageLocalInfo is null, this PageInfo is dropped without error.
        PageInfo("stack_recommend_page", 14, "", "").let {
            pageLocalInfo?.pageInfo = it
        }
    }

    companion object {
        private const val TAG = "PickerStackAddFragment"
    }
}
