/*
 * Handles a click on one app cell inside an app-group card. It first sends a click analytics
 * event, but only when the card's content is an AppGroupEntity; any other content type only logs
 * an error. It then builds a picker detail deeplink from the cell's app package and name plus the
 * holder's open source, and opens it through the router with the card extension's fragment.
 * Navigation happens whether or not tracking ran.
 */
package app.picker.card

import android.util.Log
import app.deeplink.DeeplinkRouter
import app.deeplink.DeeplinkUris
import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import picker.track.AppGroupCellTrack
import picker.widget.CardDeeplinks

/**
 * App Group Cell 点击监听器
 */
class AppCellClickListener(val holder: AppGroupCardViewHolder) : (AppGroupCellHolder, Int) -> Unit {

    override fun invoke(itemView: AppGroupCellHolder, position: Int) {
        Log.i(holder.logTag, "onClickAppCell: launch to picker detail ${itemView.position}")

        // Track the click on the app cell
        val itemData = (holder.getItemData() as Card?)!!
        val extension = holder.extension as CardExtension?
        val holderPosition = holder.holderPosition
        if (itemData.cardContentEntity !is AppGroupEntity) {
            Log.e("PickerTracker", "trackAppGroupCellClick: Entity class type mismatch")
        } else {
            val trackEvent = AppGroupCellTrack.createAppGroupCellTrack(holderPosition, position, itemData, extension)
            trackEvent.putTrackParam("click_element_type", "app")
            val cardContentList = (itemData.cardContentEntity as AppGroupEntity).cardContentList
            // A null cardContentList is reported as -1, which keeps it apart from an empty list,
            // reported as 0.
            trackEvent.putTrackParam("app_quantity", cardContentList?.size ?: -1)
            AnalyticsTracker.trackClickCommon(trackEvent.setTrackAction(2).trackParams)
        }

        // Open the picker detail page of the cell's app
        val content = itemView.content
        val expandContent = content?.expandContent
        // A missing expandContent gives an empty package string, while the app name may go into
        // params as null.
        val appPackage = expandContent?.appPackage ?: ""
        val appName = expandContent?.appName
        val openSource = holder.openSource
        val fragment = (holder.extension as CardExtension?)?.fragment
        val card = holder.getItemData() as Card?
        val params = HashMap<String, String?>()
        // String concatenation turns a null openSource into the text "null" rather than dropping
        // the key.
        params["openSource"] = "" + openSource
        params["appPackage"] = appPackage
        params["titleName"] = appName
        val detailUri = DeeplinkUris.buildPickerDetailUri(params).toString()
        // The card itself is passed so its source params are appended to the detail URI before
        // routing.
        DeeplinkRouter.open(fragment, CardDeeplinks.appendSourceParams(itemData, detailUri), null)
    }
}
