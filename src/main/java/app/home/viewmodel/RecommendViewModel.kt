/*
 * Keeps the queue of recommendations for one RecommendCardView and tracks which entry is shown,
 * pushing every change to the card through onDataChange2. showNextInfo drops the current entry and
 * shows the head of the queue, or fallbackInfo when the queue is empty. As a widget-added
 * listener, it advances when the added item's title matches the shown entry. Otherwise it drops
 * queued entries with that title. recommendList, fallbackInfo and cardView are filled from
 * outside.
 */
package app.home.viewmodel

import android.app.Application
import android.view.View
import api.recommend.RecommendApi
import app.network.retrofit.AccountClientFactory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.base.viewmodel.PAViewModelCoroutineBase
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo

private const val TAG = "RecommendViewModel"

class RecommendViewModel(application: Application) : PAViewModelCoroutineBase(application), WidgetContainer.WidgetAddedListener {
    val recommendApi: RecommendApi = AccountClientFactory.getInstance(PAApplication.instance).createRequest(
        RecommendApi::class.java)
    var fallbackInfo: SingleReInfo? = null
    var cardView: RecommendCardView? = null
    var showDataInfo: SingleReInfo? = null
    var recommendList: ArrayList<SingleReInfo> = ArrayList()

    fun showNextInfo() {
        DebugLog.debugLog(TAG, "getNextShowData() mRecommendInfoList.size=" + recommendList.size)
        // When showDataInfo is null or not in the queue, remove changes nothing. So advancing
        // while the fallback is shown leaves the queue intact.
        if (recommendList.size > 0) {
            recommendList.remove(showDataInfo)
        }
        // When NetworkUtils2 reports the active window as invalid, the card is handed null instead
        // of the next entry.
        showDataInfo = if (!NetworkUtils2.isWindowValid(AssistantOverlayWindow.getActiveWindow())) {
            null
        } else if (recommendList.size > 0) {
            recommendList[0]
        } else {
            fallbackInfo
        }
        cardView?.onDataChange2(showDataInfo)
    }

    /**
     * The queue is not touched here, so a later showNextInfo finds nothing to remove and starts
     * from the queued head.
     */
    fun showFallbackInfo() {
        showDataInfo = fallbackInfo
        cardView?.onDataChange2(showDataInfo)
    }

    /** The shown recommendation was placed on the page: move on to the next one. */
    fun onRecommendWidgetAdded() {
        DebugLog.debugLog(TAG, "onRecommendWidgetAdded() showDataInfo=$showDataInfo")
        showNextInfo()
    }

    override fun onWidgetAdded(iDialogView: View?, itemInfo: ItemInfo?) {
        DebugLog.debugLog(TAG, "onAddWidget() itemInfo= $itemInfo")
        val showDataTmp = showDataInfo
        DebugLog.debugLog(TAG, "upDate() itemInfo=$itemInfo &&mShowDataInfo.value= $showDataTmp")
        val mamlInfo: ItemInfo? = itemInfo
        if (mamlInfo == null || showDataTmp == null) {
            return
        }
        DebugLog.debugLog(TAG, "upDate() itemInfo.title=" + mamlInfo.title + " &&showDataInfo.value!!.title= " + showDataTmp.title)
        if (MiscUtils.isEmptyObject(mamlInfo.itemType)) {
            return
        }
        // itemType 2 is compared with the recommendation's MaMl title, and every other type with
        // its plain title.
        val shownTitle: String? = if (mamlInfo.itemType == 2) {
            showDataTmp.mamlImplInfo?.mamlTitle
        } else {
            showDataTmp.title
        }
        // Example: the shown entry and an added type 1 item are both titled "Weather", so the
        // queue advances. If the added item is titled "Clock", queued "Clock" entries are dropped
        // and the card keeps its current entry.
        if (mamlInfo.title == shownTitle) {
            showNextInfo()
            return
        } else {
            // Matches are collected first and removed afterwards, because removing from the
            // ArrayList while iterating it would throw ConcurrentModificationException.
            val arrayList = ArrayList<SingleReInfo>()
            for (singleReInfo in recommendList) {
                if (mamlInfo.title == if (mamlInfo.itemType == 2) singleReInfo.mamlImplInfo?.mamlTitle else singleReInfo.title) {
                    arrayList.add(singleReInfo)
                }
            }
            recommendList.removeAll(arrayList)
        }
    }
}
