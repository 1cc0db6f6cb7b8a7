/*
 * Works out which share channels this device can offer and then loads the picker's card list,
 * posting each result page to the view under its own message code. load() runs
 * loadCanShareItemInfo on a background thread through BackgroundLoader, replaces shareItemInfo
 * with the result and only then starts the parent's load through superLoad. Because of this order,
 * the channel list is in place before any cards are requested. The companion functions expose the
 * same two steps as statics, for callers that run the query and the hand-off themselves.
 */
package com.miui.personalassistant.picker.business.imagetext

import android.app.Application
import android.util.Log

import androidx.annotation.WorkerThread

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.business.imagetext.share.ShareItemInfo
import com.miui.personalassistant.picker.business.imagetext.share.SystemShareChannel
import com.miui.personalassistant.picker.business.imagetext.share.WeChatShareChannel
import com.miui.personalassistant.picker.business.imagetext.share.WeiboShareChannel
import com.miui.personalassistant.picker.business.imagetext.share.createWeiboShareIntent
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.IntentUtils2

class PickerImageTextViewModel(application: Application) :
    PickerCommonCardListViewModel(application) {

    /**
     * Each load and each onShareItemInfoLoaded clears this list before adding, so repeated loads
     * replace entries instead of duplicating them.
     */
    val shareItemInfo = mutableListOf<ShareItemInfo>()

    companion object {
        const val TAG = "PickerImageTextViewModel"
        // Message code that onRequestComplete passes to postToView along with the card page.
        const val MSG_RESULT_IMAGE_TEXT = 10

        /** The share channels this device offers (off the main thread). */
        @JvmStatic
        fun queryCanShareItemInfo(viewModel: PickerImageTextViewModel): List<ShareItemInfo> {
            return viewModel.loadCanShareItemInfo()
        }

        /** Keeps the loaded share channels, replacing earlier ones, then loads the cards. */
        @JvmStatic
        fun onShareItemInfoLoaded(viewModel: PickerImageTextViewModel, data: List<ShareItemInfo>) {
            viewModel.shareItemInfo.clear()
            viewModel.shareItemInfo.addAll(data)
            viewModel.superLoad()
        }
    }

    /**
     * Queries installed packages and intent resolution, so it is annotated for off-main-thread
     * use. The result keeps a fixed order: the three WeChat entries, then Weibo, then copy-URL and
     * more. Only the last two are unconditional, so the list holds 2 to 6 entries. For example, a
     * device with WeChat installed but no Weibo handler gets 5 entries.
     */
    @WorkerThread
    private fun loadCanShareItemInfo(): List<ShareItemInfo> {
        val canShareItems = mutableListOf<ShareItemInfo>()

        // WeChat is detected only by its package name, and its three entries are added together or
        // not at all.
        if (CommonUtils.isPackageInstalled(getApplication(), "com.tencent.mm")) {
            Log.i(TAG, "support wechat share")
            canShareItems.add(
                ShareItemInfo(
                    R.drawable.pa_ic_image_text_wechat,
                    R.string.pa_picker_image_text_share_wechat_session,
                    WeChatShareChannel.WeChatSessionShareChannel
                )
            )
            canShareItems.add(
                ShareItemInfo(
                    R.drawable.pa_ic_image_text_timeline,
                    R.string.pa_picker_image_text_share_wechat_timeline,
                    WeChatShareChannel.WeChatTimelineShareChannel
                )
            )
            canShareItems.add(
                ShareItemInfo(
                    R.drawable.pa_ic_image_text_favourite,
                    R.string.pa_picker_image_text_share_wechat_favourite,
                    WeChatShareChannel.WeChatFavouriteShareChannel
                )
            )
        }

        // Weibo is offered when the system can resolve the intent that createWeiboShareIntent
        // builds, rather than through a package check.
        val intent = createWeiboShareIntent(getApplication())
        if (IntentUtils2.canIntentBeResolved(getApplication(), intent)) {
            Log.i(TAG, "support weibo share")
            canShareItems.add(
                ShareItemInfo(
                    R.drawable.pa_ic_image_text_weibo,
                    R.string.pa_picker_image_text_share_weibo,
                    WeiboShareChannel
                )
            )
        }

        // Copy URL and More are always added, so the returned list is never empty.
        canShareItems.add(
            ShareItemInfo(
                R.drawable.pa_ic_image_text_copy,
                R.string.pa_picker_image_text_share_copy_url,
                SystemShareChannel.CopyUrlShareChannel
            )
        )
        canShareItems.add(
            ShareItemInfo(
                R.drawable.pa_ic_image_text_more,
                R.string.pa_picker_image_text_share_more,
                SystemShareChannel.MoreShareChannel
            )
        )

        return canShareItems
    }

    /**
     * The parent load runs only inside the result callback, so no card request starts before the
     * channels are resolved.
     */
    override fun load() {
        // resolve the available share channels off the main thread, then load the cards
        BackgroundLoader.callAsync { loadCanShareItemInfo() }
            .onResult(
                { data: List<ShareItemInfo> ->
                    Log.i(TAG, "share item count is ${data.size}")
                    // Drops the entries from an earlier load, so calling load again replaces the
                    // list rather than appending to it.
                    if (shareItemInfo.isNotEmpty()) {
                        shareItemInfo.clear()
                    }

                    shareItemInfo.addAll(data)
                    superLoad()
                },
                null
            )
    }

    /**
     * Posts the card page, or null when the wrapper is null, to the view tagged with
     * MSG_RESULT_IMAGE_TEXT.
     */
    override fun onRequestComplete(data: ResponseWrapper<CardPagingResponse<Card>>?) {
        postToView(MSG_RESULT_IMAGE_TEXT, data?.data)
    }

    /**
     * Gives the companion helper, which has no super access, a way to start the parent's card load
     * on this instance.
     */
    private fun superLoad() {
        super.load()
    }

}
