/*
 * Drives the edit panel shown under the detail ViewPager2: when a page is selected, it builds or
 * reuses an edit view for that page and puts it in the editor scroll container. setup must run
 * first, because it fills the lateinit views and context and sets isInitialized.
 * attachPagerAdapter then supplies the page data. Page changes arrive through onBindPageSelected
 * and are handled 50 ms later by processPageSelected. That method checks the item, holder and
 * display views, builds an EditConfigTarget and stores it with its edit view in mLastEditTarget
 * and mLastEditView. flushEditConfig, postEditConfigApplyTrack, onLastEditTargetRestore and
 * applyPendingMamlReset all act on that stored pair.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.track2.AnalyticsTracker
import com.miui.maml.component.MamlView
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.MamlDownloadCallback
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView
import com.miui.personalassistant.picker.business.detail.widget.ObserveVp2PageChangeConstraint
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer
import com.miui.personalassistant.utils.ViewAnimUtils
import tracking.TextTipTrack

/**
 * Serves as the page-select callback, the receiver of configuration and dark-mode changes
 * forwarded to the visible edit view and its cache, and the receiver of maml download results.
 */
class PickerDetailEditorHelper : PageSelectListenerAdapter.Callback, OnConfigurationChanged,
    MamlDownloadCallback {

    private val mEditValidator: WidgetEditValidator by lazy { WidgetEditValidator() }

    private val mEditViewFactory: WidgetEditViewFactory by lazy { WidgetEditViewFactory() }

    /**
     * Reads mHorizontalVp on first use, so it must not be touched before setupEditorViews has
     * assigned the pager, or the lateinit access throws.
     */
    private val mViewPagerHelper: ViewPager2Helper by lazy { ViewPager2Helper(mHorizontalVp) }

    /**
     * Holds edit views by page position so that going back to a page reuses its view and edit
     * state; onRefresh and onFragmentDestroy clear it.
     */
    private val mEditViewCache: EditViewCache by lazy { EditViewCache() }

    private val mListenerAdapter: PageSelectListenerAdapter by lazy { PageSelectListenerAdapter() }

    private lateinit var mContext: Context

    private lateinit var mContentView: View

    private lateinit var mDetailFragment: PickerDetailFragment

    private lateinit var mExternalScrollView: NestedPickerDetailScrollView

    private lateinit var mEditorScrollView: ViewGroup

    internal lateinit var mHorizontalVp: ViewPager2

    private var mPageAdapter: PickerDetailAdapter? = null

    /**
     * Item at the most recently bound position; set before the delayed selection runs and used to
     * ignore maml downloads for other pages.
     */
    private var mCurrentPageData: PickerDetailResponse? = null

    /**
     * Target and view of the edit panel now shown; both are cleared together whenever a selection
     * fails.
     */
    private var mLastEditTarget: EditConfigTarget? = null

    private var mLastEditView: View? = null

    /**
     * Becomes true only at the end of a successful setup; public entry points return early while
     * it is false.
     */
    private var isInitialized = false

    /**
     * Maml container whose reset was deferred by onLastEditTargetRestore; applyPendingMamlReset
     * consumes it, and each restore call clears it first.
     */
    private var mPendingResetMamlContainer: PickerDetailEditMamlContainer? = null

    /**
     * Counts the fragment usable only when it is added and not detached, and logs the reason
     * otherwise.
     */
    private fun checkFragmentAttached(fragment: PickerDetailFragment, message: String): Boolean {
        val isFragmentAttached = fragment.isAdded && !fragment.isDetached
        return isFragmentAttached.also {
            if (!it) Log.e(TAG, "$message: fragment not added or has been detached.")
        }
    }

    /**
     * The not-initialized case is logged here; the detached case returns at once because
     * checkFragmentAttached has already logged it.
     */
    private fun checkInitialized(fragment: PickerDetailFragment, message: String): Boolean {
        val blockReason: String
        when {
            !isInitialized -> blockReason = "$message: not initialized."
            !checkFragmentAttached(fragment, message) -> return false
            else -> return true
        }
        Log.e(TAG, blockReason)
        return false
    }

    /**
     * Re-runs the validator and writes the result onto the impl info that matches implType: 1 for
     * widget, 2 for maml. Other types and missing infos are left unchanged.
     */
    private fun checkRealEditAgain(response: PickerDetailResponse) {
        val checkResult = mEditValidator.check(mContext, response)
        when (response.implType) {
            1 -> {
                response.widgetImplInfo?.isRealEditable = checkResult
            }
            2 -> {
                response.mamlImplInfo?.isRealEditable = checkResult
            }
        }
    }

    /**
     * Reads the flag stored by checkRealEditAgain; a missing impl info counts as not editable, and
     * so does any implType other than 1 or 2.
     */
    private fun checkRealEditable(response: PickerDetailResponse): Boolean {
        val implType = response.implType
        return when (implType) {
            1 -> {
                response.widgetImplInfo?.isRealEditable == true
            }
            2 -> {
                response.mamlImplInfo?.isRealEditable == true
            }
            else -> {
                Log.i(TAG, "checkRealEditable failed: Unknown implType: $implType")
                false
            }
        }
    }

    /**
     * Returns the holder's item view only when it implements the page-change constraint; that view
     * supplies the display views.
     */
    private fun getPager(holder: PickerDetailAdapter.PickerDetailViewHolder): ObserveVp2PageChangeConstraint? {
        val itemView = holder.itemView
        return if (itemView is ObserveVp2PageChangeConstraint) {
            itemView
        } else {
            null
        }
    }

    /**
     * Marks a widget container as the current one; a maml container needs no such mark.
     */
    private fun onEditTargetStore(editTarget: EditConfigTarget, editView: View) {
        mLastEditTarget = editTarget
        mLastEditView = editView
        if (editView is PickerDetailEditWidgetContainer) {
            editView.setCurrent(true)
        }
    }

    private fun onPageSelectCanceled() {
        mLastEditView = null
        mLastEditTarget = null
    }

    /**
     * Ends in one of two states: the new edit view is added and stored, or the stored target is
     * cleared through onPageSelectCanceled. With the second, flush and tracking never act on an
     * earlier page.
     */
    private fun processPageSelected(newPosition: Int) {
        if (!checkInitialized(mDetailFragment, "processPageSelected failed")) return

        // With no previous target, NO_POSITION never equals a real position, so the restore branch
        // runs; with nothing stored, it only empties the container.
        val lastPosition = mLastEditTarget?.position ?: RecyclerView.NO_POSITION
        Log.i(TAG, "processPageSelected: lastPosition = $lastPosition, newPosition = $newPosition")
        // Moving to a different page resets the previous edit view at once. Reselecting the same
        // page, for example 2 then 2, only clears the container, so the cached view keeps its
        // edits and is added again below.
        if (lastPosition != newPosition) {
            onLastEditTargetRestore(isApplyRestored = false, isDeferMamlReset = false)
        } else {
            mEditorScrollView.removeAllViews()
        }

        val adapter = mPageAdapter
        if (adapter == null) {
            Log.e(TAG, "onPageSelected failed: page adapter is not attached.")
            onPageSelectCanceled()
            return
        }

        val itemForPosition = adapter.getItem(newPosition)
        if (itemForPosition == null) {
            Log.e(TAG, "onPageSelected failed: itemForPosition = null at $newPosition.")
            onPageSelectCanceled()
            return
        }

        if (!checkRealEditable(itemForPosition)) {
            Log.e(TAG, "onPageSelected failed: widget can not edit at $newPosition.")
            onPageSelectCanceled()
            return
        }

        val holder = mViewPagerHelper.findViewHolderForPosition(newPosition)
        Log.i(TAG, "onPageSelected -> holder = $holder")
        if (holder !is PickerDetailAdapter.PickerDetailViewHolder) {
            Log.e(TAG, "onPageSelected failed: view holder is invalid at $newPosition.")
            onPageSelectCanceled()
            return
        }

        val pager = getPager(holder)
        if (pager == null) {
            Log.e(TAG, "onPageSelected failed: pager = null at $newPosition.")
            onPageSelectCanceled()
            return
        }

        val implType = itemForPosition.implType
        // A maml item needs its MamlView ready, and a widget item needs its preview ImageView
        // ready; each check applies only to its own type.
        if (implType == 2) {
            if (!pager.isMamlViewInitialized()) {
                Log.e(TAG, "onPageSelected failed: mamlView is null at $newPosition.")
                onPageSelectCanceled()
                return
            }
        }
        val displayMamlView = pager.mamlView

        if (implType == 1) {
            if (!pager.isWidgetImageViewInitialized()) {
                Log.e(TAG, "onPageSelected failed: widgetImageView is null at $newPosition.")
                onPageSelectCanceled()
                return
            }
        }
        val displayMamlViewWidget = pager.widgetImageView
        // openSource 1 tags the target as "pa"; any other value tags it as "home".
        val type = if (mDetailFragment.openSource == 1) "pa" else "home"
        val applyButton = mDetailFragment.getApplyButton()

        val editTarget = EditConfigTarget(
            mDetailFragment, type, newPosition,
            itemForPosition,
            pager, displayMamlView, displayMamlViewWidget, applyButton
        )

        // A cached view is rebound to this holder's display views, since the holder may differ
        // from the one it was built with. A new view is cached only when the factory returns one.
        val cachedView = mEditViewCache.getEditViewForPosition(newPosition)
        Log.i(TAG, "onPageSelected: cachedEditView => $cachedView")
        val editView = if (cachedView != null) {
            resetEditBindView(cachedView, displayMamlView, displayMamlViewWidget)
            cachedView
        } else {
            mEditViewFactory.createEditView(mDetailFragment.requireContext(), editTarget)
                ?.apply {
                    mEditViewCache.putEditViewForPosition(newPosition, this)
                }
        }

        if (editView == null) {
            Log.e(TAG, "onPageSelected failed: editView is null")
            onPageSelectCanceled()
            return
        }

        Log.i(TAG, "create editView success, add it to container...")
        // Added and animated before being stored, so the stored view is the one now on screen.
        mEditorScrollView.addView(editView)
        ViewAnimUtils.animateIn(editView)
        onEditTargetStore(editTarget, editView)
    }

    /**
     * Rebinds only when the container type and its matching display view agree and the view is
     * non-null; otherwise the cached view keeps its old bindings.
     */
    private fun resetEditBindView(
        editView: View, displayMamlView: MamlView?, displayMamlViewWidget: ImageView?
    ) {
        if (editView is PickerDetailEditWidgetContainer && displayMamlViewWidget != null) {
            editView.setDisplayView(displayMamlViewWidget)
            editView.refreshEditViewsUsingLastConfig()
        } else if (editView is PickerDetailEditMamlContainer && displayMamlView != null) {
            editView.setMamlView(displayMamlView)
            editView.refreshEditViewsUsingLastConfig()
        }
    }

    /**
     * Makes this helper the listener adapter's callback, so page selections on mHorizontalVp reach
     * onBindPageSelected.
     */
    private fun setupEditorListener(fragment: PickerDetailFragment) {
        mListenerAdapter.attachViewPager(fragment, mHorizontalVp)
        mListenerAdapter.setCallback(this)
    }

    /**
     * requireViewById throws if any of these ids is missing from contentView, which stops setup
     * before isInitialized is set.
     */
    private fun setupEditorViews(contentView: View) {
        mContentView = contentView
        mExternalScrollView =
            contentView.requireViewById(R.id.external_scroller)
        mEditorScrollView =
            contentView.requireViewById(R.id.editor_scroller)
        mHorizontalVp =
            contentView.requireViewById(R.id.picker_detail_vp2)
        mExternalScrollView.setButtonBody(
            contentView.requireViewById(R.id.picker_detail_button_body))
    }

    /**
     * The pending container is dropped first. It is reset only if it is still the current edit
     * view; a container replaced in the meantime is never reset.
     */
    fun applyPendingMamlReset() {
        val pendingResetMamlContainer = mPendingResetMamlContainer
        if (pendingResetMamlContainer != null) {
            mPendingResetMamlContainer = null
            if (pendingResetMamlContainer === mLastEditView) {
                Log.i(TAG, "applyPendingMamlReset")
                pendingResetMamlContainer.reset(true)
            }
        }
    }

    fun attachPagerAdapter(adapter: PickerDetailAdapter) {
        mPageAdapter = adapter
        mListenerAdapter.attachAdapter(adapter)
    }

    /**
     * For maml, the callback is skipped entirely when any edit item fails its check, and otherwise
     * runs only after the config write completes. For widgets and other views it runs at once; the
     * config path and options are only logged.
     */
    fun flushEditConfig(onEditConfigFlushed: () -> Unit) {
        val lastEditView = mLastEditView
        if (lastEditView is PickerDetailEditMamlContainer ) {
            if (!lastEditView.isAllEditItemCheckAvailable()) {
                Log.e(TAG, "flushEditConfig: can not continue, some edit item is not available!")
                return
            }

            val configPath = mLastEditTarget?.data?.mamlImplInfo?.mamlConfigPath
            Log.i(TAG, "flushEditConfig: configPath = $configPath")
            lastEditView.writeConfigToFile { onEditConfigFlushed.invoke() }
        } else if (lastEditView is PickerDetailEditWidgetContainer) {
            val widgetImplInfo = mLastEditTarget?.data?.widgetImplInfo
            val editOptions = widgetImplInfo?.customEditOptions
            Log.i(TAG, "flushEditConfig: editOptions = $editOptions")
            onEditConfigFlushed.invoke()
        } else {
            Log.i(TAG, "flushEditConfig: not widget & maml.")
            onEditConfigFlushed.invoke()
        }

    }

    /**
     * Page data is recorded at once, but processing waits 50 ms on the pager's message queue, so
     * the view holder is looked up after that delay.
     */
    override fun onBindPageSelected(newPosition: Int) {
        Log.i(TAG, "onBindPageSelected: position = $newPosition")
        val pageAdapter = mPageAdapter
        mCurrentPageData = pageAdapter?.getItem(newPosition)
        mHorizontalVp.postDelayed({ processPageSelected(newPosition) }, 50L)
    }

    /**
     * Releases the listener and every cached edit view; the helper keeps its other state.
     */
    fun onFragmentDestroy() {
        mListenerAdapter.release()
        mEditViewCache.releaseCache()
    }

    /**
     * isInitialized is tested first so that mDetailFragment, a lateinit, is not read before setup.
     * After an apply, the editor views stay in place; otherwise the container is emptied.
     */
    fun onLastEditTargetRestore(isApplyRestored: Boolean, isDeferMamlReset: Boolean = false) {
        if (!isInitialized || !checkInitialized(mDetailFragment, "onLastEditTargetRestore failed")) return
        Log.i(TAG, "onLastEditTargetRestore: isApplyRestored = $isApplyRestored, isDeferMamlReset = $isDeferMamlReset")
        mPendingResetMamlContainer = null

        if (!isApplyRestored) {
            mEditorScrollView.removeAllViews()
        }

        val mamlImplInfo = mLastEditTarget?.data?.mamlImplInfo
        if (isApplyRestored) {
            if (mamlImplInfo == null) {
                Log.i(TAG, "onLastEditTargetRestore for apply ignored: mamlImplInfo = null")
            } else {
                // After an apply, the maml gets a new gadget id and its own config path
                val newGadgetId = MaMlWidgetCompat.nextMamlId()
                mamlImplInfo.gadgetId = newGadgetId
                val mamlConfigPath = MaMlWidgetCompat.getConfigPath(mamlImplInfo.gadgetId, mContext)
                mamlImplInfo.mamlConfigPath = mamlConfigPath
            }
        }

        // Custom widget options are discarded on every restore, whether or not an apply happened.
        mLastEditTarget?.data?.widgetImplInfo?.customEditOptions = null
        val view = mLastEditView
        if (view is PickerDetailEditWidgetContainer) {
            if (!isApplyRestored) {
                view.setCurrent(false)
            }
            // After an apply, the widget container stays marked current and is only reset.
            view.reset()
        } else if (view is PickerDetailEditMamlContainer) {
            // A deferred reset waits for applyPendingMamlReset, and it only happens if this
            // container is still current at that time.
            if (isDeferMamlReset) {
                mPendingResetMamlContainer = view
            } else {
                view.reset(true)
            }
            // After an apply, the maml view gets the new gadget id and config path assigned above,
            // so later edits go to the new config.
            if (isApplyRestored) {
                if (mamlImplInfo != null) {
                    view.setLocalId(mamlImplInfo.gadgetId.toString())
                    view.setMamlConfigPath(mamlImplInfo.mamlConfigPath)
                }
            }
        }
    }

    /**
     * Editability is re-checked for every finished download, even for other pages, so the flag is
     * current when that page is selected later.
     */
    override fun onMamlDownloadAndParseCompleted(data: PickerDetailResponse) {
        if (!isInitialized || !checkInitialized(mDetailFragment, "onMamlDownloadAndParseCompleted failed")) return

        checkRealEditAgain(data)
        // The comparison uses equals against the last bound page; a download for any other page
        // stops here.
        if (mCurrentPageData != data) {
            Log.i(TAG, "onMamlDownloadAndParseCompleted: maml download not for current page.")
            return
        }

        val index = mPageAdapter?.getIndex(data) ?: -1
        if (index < 0) {
            Log.e(TAG, "onMamlDownloadAndParseCompleted failed: not find data in adapter's dataList. index = $index")
            return
        }

        Log.i(TAG, "onMamlDownloadAndParseCompleted: perform onPageSelected with index: $index")
        // Passes the item's index back to the listener adapter so that selection handling runs
        // again for this page.
        mListenerAdapter.setProcessSelectPosition(index)
    }

    fun onRefresh() {
        mEditViewCache.releaseCache()
    }

    /**
     * Only the first child of the editor container is notified, since processPageSelected adds one
     * edit view at a time; the cache then updates the views it holds.
     */
    override fun onScreenConfigurationChanged() {
        if (mEditorScrollView.childCount > 0) {
            val child = mEditorScrollView.getChildAt(0)
            (child as? OnConfigurationChanged)?.onScreenConfigurationChanged()
        }
        mEditViewCache.onSizeChanged()
    }

    override fun onUIModeChanged(isDarkMode: Boolean) {
        if (mEditorScrollView.childCount > 0) {
            val child = mEditorScrollView.getChildAt(0)
            (child as? OnConfigurationChanged)?.onUIModeChanged(isDarkMode)
        }
        mEditViewCache.onDarkModeChanged(isDarkMode)
    }

    fun performPageSelect(newPosition: Int) {
        mListenerAdapter.onPageSelected(newPosition)
    }

    /**
     * Takes the tracker map from whichever container kind is current and a null map for any other
     * view. The map values are stringified next to the component's unique code, and the result is
     * sent as an "apply" event.
     */
    fun postEditConfigApplyTrack() {
        val lastEditView = mLastEditView
        val editOptionTrackParams =
            if (lastEditView is PickerDetailEditWidgetContainer) {
                lastEditView.getTrackerMap()
            } else if (lastEditView is PickerDetailEditMamlContainer) {
                lastEditView.getTrackerMap()
            } else null
        val builder = TextTipTrack("603.6.1.1.36648").apply {
            val uniqueCode = mLastEditTarget?.data?.implUniqueCode
            if (uniqueCode != null) {
                putTrackParam("component_picker_id", uniqueCode)
            }
            if (!editOptionTrackParams.isNullOrEmpty()) {
                for ((name, value) in editOptionTrackParams) {
                    putTrackParam(name, value.toString())
                }
            }
        }
        val trackParams = builder.trackParams
        AnalyticsTracker.trackEvent("apply", trackParams)
        Log.i(TAG, "postEditConfigApplyTrack: $trackParams")
    }

    /**
     * If the fragment is not attached, nothing is assigned and isInitialized stays false, so later
     * calls that check it do nothing. The application context is kept so the helper does not hold
     * the activity.
     */
    fun setup(fragment: PickerDetailFragment, contentView: View) {
        if (!checkFragmentAttached(fragment, "setup failed")) return
        mContext = fragment.requireActivity().applicationContext
        mDetailFragment = fragment
        setupEditorViews(contentView)
        setupEditorListener(fragment)
        isInitialized = true
    }

    companion object {

        private const val TAG = "PickerDetailEditorHelper"

    }

}
