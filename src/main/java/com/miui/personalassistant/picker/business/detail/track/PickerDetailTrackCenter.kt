/*
 * Reports tracking events for a pager of detail items: whether the page opened, one exposure per
 * selected page, and add, drag, edit and purchase actions, each built from the list item at a
 * given index. The ViewPager2 callbacks drive the exposures and a scenario with id 1377 that runs
 * from the moment a user drag starts settling until the pager goes idle. Lifecycle events send the
 * opening event and the current item's exposure again on each resume, and reset the shared
 * CardState on destroy. The load status set by onChanged decides which opening event ON_RESUME
 * sends, so it must arrive before the resume for the outcome to be reported.
 */
package com.miui.personalassistant.picker.business.detail.track

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import track.state.CardState
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import miui.drm.DrmManager
import picker.tracker.PickerTracker
import app.task2.TaskBase
import picker.track2.BaseTrackParams
import picker.track2.MamlTrackParams
import picker.track2.WidgetTrackParams
import app.track2.ScenarioRecognitionHelper
import app.track2.TrackReporter

/**
 * Tracks a detail pager. It is registered as a page callback, a lifecycle observer and a DataLoadingState
 * observer, and it reads mDataList by pager position.
 */
class PickerDetailTrackCenter(private val mDataList: List<PickerDetailResponse>, private val context: Context) :
    ViewPager2.OnPageChangeCallback(), LifecycleEventObserver, Observer<DataLoadingState> {

    // -1: load error, 0: not loaded yet, 1: loaded
    var mDataLoadStatus: Int = 0
    /**
     * Positions in this set are skipped by the exposure and buy-success paths; ON_RESUME empties
     * it.
     */
    private val mTrackSet = HashSet<Int>()
    /**
     * Holds the positions that onPageSelected has already exposed, so selecting a page again sends
     * no second exposure; nothing here clears it.
     */
    var exposedPositionSet: HashSet<Int> = HashSet()
    /**
     * The last selected position, starting at 0; ON_RESUME uses it to expose the item on screen.
     */
    private var mCurrentVpIndex = 0

    // Set once the user starts dragging the pager; only then is scenario 1377 tracked.
    private var mUserDragged = false

    // Set when a user drag starts settling and cleared by the first onPageScrolled()
    // with a non-zero pixel offset, or when the pager goes idle.
    private var mPendingDetailFirstFrame: Boolean = false

    private fun clearTrackSet() {
        mTrackSet.clear()
    }

    fun trackOpenError() {
        TaskBase.execute { PickerTracker.trackDetailPageOpen(false) }
    }

    fun trackOpenSuccess() {
        TaskBase.execute { PickerTracker.trackDetailPageOpen(true) }
    }

    /**
     * Inside the task, it first sends an ad exposure using the item's view monitor URLs, unless
     * CardState.cardCount equals 16. It then sends a general exposure with action 1, built by the
     * widget factory for implType 1 or 5 and by the maml factory otherwise.
     */
    private fun trackItemExpose(position: Int, context: Context) {
        TaskBase.execute {
            // Skips positions past the end: with 3 items, position 3 gives 3 < 4 and returns
            // without reporting.
            if (mTrackSet.contains(position) || mDataList.size < position + 1) {
                return@execute
            }

            val curViewData = mDataList[position]
            // Ad expose track
            if (CardState.cardCount != 16) {
                trackSDKorOneTrack(
                    context,
                    curViewData.adInfo?.parameters?.trackingStrategy,
                    curViewData.adInfo?.ex,
                    curViewData.adInfo?.viewMonitorUrls,
                    "view",
                    "VIEW"
                )
            }

            // Normal expose track
            val type: BaseTrackParams
            if (curViewData.implType == 1 || curViewData.implType == 5) {
                type = WidgetTrackParams.WidgetTrackFactory.create(curViewData, position)
                TrackReporter.trackExposeGeneral(type.setTrackAction(1).trackParams)
            } else {
                type = MamlTrackParams.MamlTrackFactory.create(curViewData, position)
                TrackReporter.trackExposeGeneral(type.setTrackAction(1).trackParams)
            }
        }
    }

    /**
     * Same call as the ad exposure but with the click monitor URLs; a missing adInfo passes nulls
     * for all three ad arguments.
     */
    private fun trackClickForAd(context: Context, curViewData: PickerDetailResponse) {
        trackSDKorOneTrack(
            context,
            curViewData.adInfo?.parameters?.trackingStrategy,
            curViewData.adInfo?.ex,
            curViewData.adInfo?.clickMonitorUrls,
            "click",
            "CLICK"
        )
    }

    /**
     * Builds MamlTrackParams directly whatever the implType, filling in the price in cents, the
     * app name as group name, the maml product id and the ability code, then sends "buy_success"
     * with action 7 and logs the params.
     */
    fun trackBuySuccess(position: Int) {
        TaskBase.execute(Runnable {
            if (mTrackSet.contains(position) || mDataList.size < position + 1) {
                return@Runnable
            }

            val curViewData = mDataList[position]

            MamlTrackParams()
            val type = MamlTrackParams()

            type.putMamlPurchasedPrice(curViewData.priceInCent)
            type.putMamlGroupName(curViewData.appName)
            type.putMamlGroupID(curViewData.mamlImplInfo?.productId)
            type.putComponentPickerID(curViewData.abilityCode)

            val params: Map<String, Any> = type.setTrackAction(7).trackParams
            Log.i(
                "PickerTracker", "trackDetailWidgetTrackBuySuccess: size --> ${params.size}" +
                        ", params --> ${params}"
            )
            TrackReporter.trackEventGeneral(
                "buy_success",
                params
            )
        })
    }

    /**
     * Reports an add as a click with action 2 and the item's DRM result, then sends the ad click.
     * Unlike the exposure path, it does not check mTrackSet, so every call reports.
     */
    fun trackItemAdd(applicationContext: Context, position: Int) {
        TaskBase.execute {
            if (mDataList.size < position + 1) {
                return@execute
            }

            val curViewData = mDataList[position]
            val type: BaseTrackParams
            if (curViewData.implType == 1 || curViewData.implType == 5) {
                type = WidgetTrackParams.WidgetTrackFactory.create(curViewData, position)
            } else {
                type = MamlTrackParams.MamlTrackFactory.create(curViewData, position)
            }

            // The click element type is 7 while the stack is being edited and 5 otherwise.
            if (StackState.isStackEdit) {
                type.putClickElementType(7)
            } else {
                type.putClickElementType(5)
            }

            // Turns the DRM result into a name; a null or unlisted result becomes "NO_DRM".
            val authorized_results = when (curViewData.authorityResult) {
                DrmManager.DrmResult.DRM_SUCCESS -> "DRM_SUCCESS"
                DrmManager.DrmResult.DRM_ERROR_IMEI_NOT_MATCH -> "DRM_ERROR_IMEI_NOT_MATCH"
                DrmManager.DrmResult.DRM_ERROR_ASSET_NOT_MATCH -> "DRM_ERROR_ASSET_NOT_MATCH"
                DrmManager.DrmResult.DRM_ERROR_TIME_NOT_MATCH -> "DRM_ERROR_TIME_NOT_MATCH"
                DrmManager.DrmResult.DRM_ERROR_RIGHT_OBJECT_IS_NULL -> "  DRM_ERROR_RIGHT_OBJECT_IS_NULL"
                DrmManager.DrmResult.DRM_ERROR_RIGHT_FILE_NOT_EXISTS -> "DRM_ERROR_RIGHT_FILE_NOT_EXISTS"
                DrmManager.DrmResult.DRM_ERROR_UNKNOWN -> " DRM_ERROR_UNKNOWN"
                else -> "NO_DRM"
            }

            type.putTrackParam(
                "authorized_results",
                authorized_results
            )

            TrackReporter.trackClickGeneral(type.setTrackAction(2).trackParams)

            trackClickForAd(applicationContext, curViewData)
        }
    }

    /**
     * Sends a "drag" event with action 3 and then an ad click, so a drag is also counted as an ad
     * click.
     */
    fun trackItemDrag(applicationContext: Context, position: Int) {
        TaskBase.execute {
            if (mDataList.size < position + 1) {
                return@execute
            }
            val curViewData = mDataList[position]
            val type: BaseTrackParams
            if (curViewData.implType == 1 || curViewData.implType == 5) {
                type = WidgetTrackParams.WidgetTrackFactory.create(curViewData, position)
            } else {
                type = MamlTrackParams.MamlTrackFactory.create(curViewData, position)
            }

            TrackReporter.trackEventGeneral("drag", type.setTrackAction(3).trackParams)
            trackClickForAd(applicationContext, curViewData)
        }
    }

    /**
     * Sends a click with element type 6 and action 5; unlike add and drag, it sends no ad click.
     */
    fun trackItemEdit(position: Int) {
        TaskBase.execute {
            if (mDataList.size < position + 1) {
                return@execute
            }

            val curViewData = mDataList[position]
            val type: BaseTrackParams
            if (curViewData.implType == 1 || curViewData.implType == 5) {
                type = WidgetTrackParams.WidgetTrackFactory.create(curViewData, position)
            } else {
                type = MamlTrackParams.MamlTrackFactory.create(curViewData, position)
            }

            type.putClickElementType(6)

            TrackReporter.trackClickGeneral(type.setTrackAction(5).trackParams)
        }
    }


    // Scenario 1377 is started when a user drag starts settling and ended when the pager
    // goes idle again.
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            // Only a real drag sets the flag, so a settling with no drag before it, such as a
            // programmatic page change, starts no scenario.
            ViewPager2.SCROLL_STATE_DRAGGING -> mUserDragged = true
            ViewPager2.SCROLL_STATE_SETTLING -> {
                if (mUserDragged) {
                    ScenarioRecognitionHelper.startScenario(1377L)
                    mPendingDetailFirstFrame = true
                }
            }
            // Both flags are reset before the scenario ends, so the next drag starts a new cycle
            // even if no frame was marked.
            ViewPager2.SCROLL_STATE_IDLE -> {
                if (mUserDragged) {
                    mUserDragged = false
                    mPendingDetailFirstFrame = false
                    ScenarioRecognitionHelper.endScenario(1377L)
                }
            }
        }
    }

    // The first scroll callback with a non-zero pixel offset after a user drag marks
    // the first frame of scenario 1377.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // A zero pixel offset means the page has not moved yet, so the frame is not marked until
        // it has.
        if (mPendingDetailFirstFrame && positionOffsetPixels != 0) {
            mPendingDetailFirstFrame = false
            ScenarioRecognitionHelper.markFirstFrame(1377L)
        }
    }

    /**
     * Exposure is reported at most once per position through this path; the set is updated on the
     * calling thread, while the report itself runs in the task.
     */
    override fun onPageSelected(position: Int) {
        mCurrentVpIndex = position
        if (!exposedPositionSet.contains(position)) {
            trackItemExpose(position, context)
            exposedPositionSet.add(position)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Clearing the skip set first lets the resumed page's exposure go through
                // trackItemExpose's guard.
                clearTrackSet()
                when (mDataLoadStatus) {
                    -1 -> {
                        trackOpenError()
                    }

                    // On a loaded page, each resume sends the opening success and re-exposes the
                    // current item, even if onPageSelected already exposed it.
                    1 -> {
                        trackOpenSuccess()
                        trackItemExpose(mCurrentVpIndex, context)
                    }

                    else -> {
                    }
                }
            }

            // Resets the shared CardState to its starting values, which also clears the code that
            // an Error wrote to currentIndex.
            Lifecycle.Event.ON_DESTROY -> {
                CardState.cardCount = 0
                CardState.currentCard = Card()
                CardState.currentIndex = -1

                // Removing itself here stops further lifecycle callbacks from reaching a destroyed
                // page.
                source.lifecycle.removeObserver(this)
            }

            else -> {

            }
        }
    }

    override fun onChanged(t: DataLoadingState) {
        // Success maps to 1. Error, Empty and Failed map to -1, and any other result maps to 0.
        mDataLoadStatus = when (t) {
            is DataLoadingState.Success -> 1
            is DataLoadingState.Error -> {
                // An Error also stores its code in CardState.currentIndex, which ON_DESTROY
                // resets to -1.
                CardState.currentIndex = t.code
                -1
            }

            DataLoadingState.Empty, DataLoadingState.Failed -> -1

            else -> {
                0
            }
        }
    }
}
