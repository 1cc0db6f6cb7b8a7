/*
 * Builds tracking parameters for a widget on a detail page from a PickerDetailResponse. The
 * factory copies component, target-app and widget provider fields from the response. It takes the
 * source card and open way from the global CardState, so the result depends on that state at call
 * time.
 */
package picker.track2

import android.text.TextUtils

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse

import kotlin.jvm.JvmStatic

import track.state.CardState

class WidgetTrackParams : BaseTrackParams() {

    object WidgetTrackFactory {

        @JvmStatic
        fun create(
            response: PickerDetailResponse,
            index: Int
        ): WidgetTrackParams {
            val trackParams = WidgetTrackParams().apply {
                putComponentPickerID(response.implUniqueCode)
                putComponentName(response.widgetImplInfo?.widgetTitle)
                putComponentType(response.implType)
                putComponentStyleSize(response.originStyle)
                /* Target App */
                putComponentPackageName(response.appPackage)
                putComponentPackageDisplayName(response.appName)
                putComponentPackageVersion(response.appVersionName, response.appVersionCode)
                // Install status comes from the widget info, not the top-level response, and is
                // null when that info is missing.
                putComponentPackageInstallStatus(response.widgetImplInfo?.installStatus)
                // If TargetPackage is Picker
                putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", response.appPackage))
                /* Target App End */
                /* Widget */
                putWidgetProviderName(response.widgetImplInfo?.widgetProviderName)

                putComponentAdType(response.adInfo?.componentAdType)

                /* Source Card */
                val currentCard = CardState.currentCard
                // currentCard is used without a null check, so CardState must already hold a card.
                putSourceCardType(currentCard.cardType)
                putSourceCardID(currentCard.cardUuid)
                putSourceCardTitle(currentCard.cardTitle)
                putPageOpenWay(CardState.cardCount)

                // The index is stored 1-based: the first detail page, index 0, is recorded as 1.
                putTrackParam("details_page_index", index + 1)
            }
            return trackParams
        }

    }

    companion object {
        const val TYPE_DEFAULT = 0
    }

}
