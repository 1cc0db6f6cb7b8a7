/*
 * Coordinates search loads so that only one runs at a time. load() marks the shared
 * SearchRequestRecord as running and sends one request per type through PagingSourceHolder. A new
 * full-search key that arrives during a run is kept as pending. completed() then does one of three
 * things: restarts with the pending key, drops the results after cancel(), or copies the next-page
 * cursors from the response center into the paging sources and notifies the callback. Until
 * completed() or reset() clears the running flag, every load() returns false.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import android.app.Application
import com.miui.personalassistant.picker.business.search.util.SearchInputLogger
import com.miui.personalassistant.picker.business.search.util.execute
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchResultViewModel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

const val TAG = "SearchRequestCenter"

class SearchRequestCenter(
    val mApplication: Application,
    private val mCallback: PickerSearchResultViewModel.LoadCenterCallback,
) {

    val mPagingSourceHolder by lazy { PagingSourceHolder(mApplication, this) }
    val mResponseCenter: SearchResponseScheduleCenter = SearchResponseScheduleCenter(this)
    internal val mRequestRecord = SearchRequestRecord()
    /**
     * Key of the full search now in flight; an empty string means none.
     */
    private val mRunningSearchKey = AtomicReference("")
    /**
     * Latest full-search key refused while running; an empty string means nothing is waiting.
     */
    private val mPendingSearchKey = AtomicReference("")
    /**
     * Set by cancel(); it blocks only paging loads, and the next non-paging load clears it.
     */
    private val isCanceled = AtomicBoolean(false)

    /**
     * @param requestType 0 requests all types, any other value requests that single type
     * @param searchKey the search keyword
     * @param isPaging Indicate whether current requests are paging requests.
     */
    fun load(requestType: Int, searchKey: String, isPaging: Boolean): Boolean {
        // Overlapping loads are refused. Only a non-paging, all-type request with a new key
        // survives, as the pending key.
        if (mRequestRecord.isRunning.get()) {
            SearchInputLogger.w(TAG, "load ignored: the last search is running.")
            addPendingSearchIfIsRunning(requestType, searchKey, isPaging)
            return false
        }

        if (isPaging && isCanceled.get()) {
            SearchInputLogger.w(TAG, "paging load ignored by isCanceled.")
            return false
        }

        isCanceled.set(false)
        // reset() also clears isRunning, so the compareAndSet below always succeeds.
        mRequestRecord.reset()
        mRequestRecord.isPaging.set(isPaging)
        mRequestRecord.isRunning.compareAndSet(false, true)
        // Paging loads keep earlier responses so that new pages add to them; a fresh search starts
        // empty.
        if (!isPaging) mResponseCenter.clear()

        // For example, load(0, "clock", false) records types 1, 2 and 3 with a request count of 3.
        if (requestType == 0) {
            mPendingSearchKey.set("")
            mRunningSearchKey.set(searchKey)
            mPagingSourceHolder.resetPagingSourceParameters()
            execAllRequests(searchKey, isPaging)
        } else {
            // A single-type load leaves the running key unchanged, so pending checks still compare
            // against the last full search.
            execSingleRequest(requestType, searchKey, isPaging)
        }

        return true
    }

    /**
     * @param requestType only 0 (all types) is recorded as pending
     * @param searchKey the search keyword
     */
    private fun addPendingSearchIfIsRunning(requestType: Int, searchKey: String, isPaging: Boolean) {
        // ignore the single type, ignore the paging, record the searchKey if it is different to the last one.
        if (requestType != 0 || isPaging || mRunningSearchKey.get() == searchKey) {
            return
        }
        mPendingSearchKey.set(searchKey)
    }

    fun completed() {
        // No task needs to be done after canceled
        val pendingKey = mPendingSearchKey.get()
        if (pendingKey.isNotEmpty()) {
            SearchInputLogger.i(
                TAG,
                "task: ${mRunningSearchKey.get()} completed, but has pending search task: $pendingKey. " +
                        "ignore current search callback and load the pending task immediately"
            )
            // The flag must be cleared first, or the load below would see isRunning and return
            // false.
            clearAllAboutRunning()
            load(0, pendingKey, isPaging = false)
            return
        }

        if (isCanceled.get()) {
            clearAllAboutRunning()
            return
        }
        // Cursors from this round are handed to the paging sources so that the next paging load
        // continues from them.
        mPagingSourceHolder.mAppPagingSource.setMaxId(mResponseCenter.mAppMaxId)
        mPagingSourceHolder.mSuitPagingSource.setMaxId(mResponseCenter.mSuitMaxId)
        mPagingSourceHolder.mWidgetPagingSource.setPassThroughContent(mResponseCenter.mPassThroughContent)
        mPagingSourceHolder.mServiceDirectPagingSource.setPassThroughContent(mResponseCenter.mServiceDirectPassThroughContent)
        mCallback.onCompleted()
        // isRunning is still true during onCompleted, so a load started from the callback returns
        // false.
        clearAllAboutRunning()
    }

    private fun clearAllAboutRunning() {
        mRunningSearchKey.set("")
        mRequestRecord.isRunning.compareAndSet(true, false)
    }

    fun cancel() {
        isCanceled.set(true)
        mPendingSearchKey.set("")
    }

    /**
     * Executes the requests of types 1, 2 and 3.
     *
     * @param searchKey the search keyword
     */
    private fun execAllRequests(searchKey: String, isPaging: Boolean) {
        execSingleRequest(1, searchKey, isPaging)
        execSingleRequest(2, searchKey, isPaging)
        execSingleRequest(3, searchKey, isPaging)
    }

    /**
     * @param searchKey the search keyword
     */
    private fun execSingleRequest(requestType: Int, searchKey: String, isPaging: Boolean) {
        mRequestRecord.mRequestTypes.add(requestType)
        mRequestRecord.mRequestCount.incrementAndGet()
        mPagingSourceHolder.select(requestType)?.execute(searchKey, isPaging)
    }

    /**
     * Clears every piece of state, including a running flag that completed() never cleared.
     */
    fun reset() {
        isCanceled.set(false)
        mRequestRecord.reset()
        mResponseCenter.clear()
        mPagingSourceHolder.resetPagingSourceParameters()
        mRunningSearchKey.set("")
        mPendingSearchKey.set("")
    }
}
