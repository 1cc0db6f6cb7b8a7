/*
 * Turns server recommendation responses into ItemInfo entries tagged with addWay 1027 and hands
 * them to its own TravelRecommendCardApplier on a background coroutine. An AtomicBoolean makes a
 * new batch return early while one is still being applied. The finally block clears the flag even
 * if conversion or insertion throws. A widget controller and its context must both be present
 * before any work starts. Removing added cards goes through the same applier.
 */
package com.miui.personalassistant.service.travel.views

import android.util.Log
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.widget.entity.ItemInfo
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import widget.WidgetController2

class TravelRecommendCardController {
    /**
     * The provider is invoked on first access only, and its result, including null, is cached for
     * the life of this controller.
     */
    private val widgetController: WidgetController2? by lazy { WidgetControllerProvider(0)() as WidgetController2? }

    companion object {
        private const val TAG = "travelService_TravelRecommendCardController"

        /**
         * The status check runs once over the whole list before any conversion. Responses that
         * yield no ItemInfo are logged and skipped, so three responses with one failure return two
         * items. The container argument is not read.
         */
        fun convertServerCardList(
            container: TravelRecommendCardController,
            response: MutableList<PickerDetailResponse>
        ): java.util.ArrayList<ItemInfo> {
            PickerDetailUtil.checkWidgetAndMamlStatus(response)
            val result = ArrayList<ItemInfo>()
            for (cardList in response) {
                val itemInfo = PickerDetailUtil.getAddTargetItemInfo(cardList)
                if (itemInfo != null) {
                    // 1027: card added by the travel recommendation
                    itemInfo.addWay = 1027
                    result.add(itemInfo)
                } else {
                    Log.i(
                        TAG,
                        "convertServerCardListToItemInfoList convert result is null"
                    )
                }
            }
            return result
        }
    }

    private val applier = TravelRecommendCardApplier()

    private val applying = AtomicBoolean(false)

    /**
     * The same flag, for dispatchRecommendCard's domestic path, so a removal and an insert never
     * run at once.
     */
    val isApplying: AtomicBoolean get() = applying

    /**
     * Removes the cards this controller's applier added (addWay 1027), for a user in China with no
     * trip abroad.
     */
    fun tryDeleteTravelRecommendCard() = applier.tryDeleteTravelRecommendCard()

    fun onReceiveRecommendCardFromServer(type: Int, cardList: ArrayList<PickerDetailResponse>?) {
        if (cardList == null || cardList.isEmpty()) {
            Log.i(
                TAG,
                "onReceiveRecommendCardFromServer server card list is null or empty"
            )
            return
        }
        // A batch that arrives while another is being applied is dropped, not queued.
        if (applying.get()) {
            Log.i(
                TAG,
                "onReceiveRecommendCardFromServer is applying"
            )
            return
        } else if (widgetController == null) {
            Log.e(TAG, "onReceiveRecommendCardFromServer widget controller is null")
            return
        } else if (widgetController?.context == null) {
            Log.e(TAG, "onReceiveRecommendCardFromServer context is null")
            return
        } else {
            // The flag is set before the launch, so a call that arrives while the coroutine is
            // still pending is also rejected.
            applying.set(true)
            GlobalScope.launch(TravelRecommendCoroutineContext.travelContext) {
                try {
                    val itemInfoList = convertServerCardList(this@TravelRecommendCardController, cardList)
                    applier.insertRecommendCards(type, itemInfoList)
                } finally {
                    // The reset happens even on failure, so one bad batch cannot block all later
                    // ones.
                    applying.set(false)
                }
            }
        }
    }
}
