/*
 * Builds tracking parameters for a MAML item on a detail page from a PickerDetailResponse. The
 * factory copies component and target-app fields, then MAML product fields. It takes the source
 * card and open way from the global CardState, so the result depends on that state at the moment
 * create is called.
 */
package picker.track2

import android.text.TextUtils

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse

import kotlin.jvm.JvmStatic

import track.state.CardState

class MamlTrackParams : BaseTrackParams() {

    object MamlTrackFactory {

        @JvmStatic
        fun create(
            response: PickerDetailResponse,
            index: Int
        ): MamlTrackParams {
            val trackParams = MamlTrackParams().apply {
                putComponentPickerID(response.implUniqueCode)
                putComponentName(response.mamlImplInfo?.mamlTitle)
                putComponentType(response.implType)
                putComponentStyleSize(response.originStyle)
                /* Target App */
                putComponentPackageName(response.appPackage)
                putComponentPackageDisplayName(response.appName)
                putComponentPackageVersion(response.appVersionName, response.appVersionCode)
                putComponentPackageInstallStatus(response.mamlImplInfo?.appInstallStatus)
                putComponentAdType(response.adInfo?.componentAdType)
                // If TargetPackage is Picker
                putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", response.appPackage))
                /* Target App End */

                /* Wallpaper/Maml */
                putMamlProductID(response.mamlImplInfo?.productId)
                // The version becomes -1 when MAML info is missing, and editable is true only when
                // canEdit equals 1, so null or any other value records false.
                putMamlVersion(response.mamlImplInfo?.mamlVersion ?: -1)
                putMamlEditable(response.mamlImplInfo?.canEdit == 1)
                putMamlTagCategory(response.mamlImplInfo?.tag)
                putMamlGroupName(response.groupName)
                putMamlGroupID(response.groupId)
                putMamlPurchasedPrice(response.priceInCent)
                /* Source Card */
                val currentCard = CardState.currentCard
                // currentCard is dereferenced without a null check, so CardState must hold a card
                // before create runs.
                putSourceCardType(currentCard.cardType)
                putSourceCardID(currentCard.cardUuid)
                putSourceCardTitle(currentCard.cardTitle)
                // The open way is taken from CardState.cardCount, not from page-local info as card
                // tracking does.
                putPageOpenWay(CardState.cardCount)

                // The detail-page index is stored 1-based, so index 0 is recorded as 1.
                putTrackParam("details_page_index", index + 1)
            }

            return trackParams
        }

    }

    companion object {
        const val TYPE_DEFAULT = 0
    }

}
