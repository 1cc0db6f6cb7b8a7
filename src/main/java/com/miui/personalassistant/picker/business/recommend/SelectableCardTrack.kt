/*
 * Builds a tracking record for one selectable recommended card, copying widget, app and position
 * fields from the card's first content entry. Maml product fields are added unless implType is
 * exactly 1. Common parameters are skipped by default and are merged only when needExposure is
 * set. Callers may add click or checkbox status to the returned track afterwards.
 */
package com.miui.personalassistant.picker.business.recommend

import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.track2.TrackReporter
import picker.track2.PageTrack

class SelectableCardTrack : PageTrack(11) {
    companion object {
        private const val TAG = "RecommendTrack"

        @JvmStatic
        fun create(card: Card?, row: Int, col: Int, needExposure: Boolean = false): PageTrack {
            val track = SelectableCardTrack()
            val entity = card?.cardContentEntity
            if (entity is RegularWidgetEntity) {
                val widgetContentEntity = entity.cardContentList?.get(0)
                val expandContent = widgetContentEntity?.expandContent
                track.putComponentPickerID(expandContent?.implUniqueCode)
                track.putComponentName(expandContent?.contentSubTitle)
                track.putComponentType(expandContent?.implType)
                track.putComponentStyleSize(expandContent?.originStyle)
                val appInfo = expandContent?.appInfo
                track.putComponentPackageName(appInfo?.appPackage)
                track.putComponentPackageDisplayName(appInfo?.appName)
                // A missing version code is reported as -1.
                track.putComponentPackageVersion(appInfo?.appVersionName, appInfo?.appVersionCode ?: -1)
                track.putComponentPackageInstallStatus(appInfo?.installStatus)
                // Self-run is true only when the app package equals this assistant's own package
                // name.
                track.putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", appInfo?.appPackage))
                // Positions come in zero-based and are reported one-based: row 0, col 2 becomes 1,
                // 3.
                track.putItemLocation(row + 1, col + 1)
                track.putComponentAdType(expandContent?.adInfo?.componentAdType)
                val implType = entity.cardContentList?.get(0)?.expandContent?.implType
                // A null implType also takes this branch. A missing price is reported as 0.
                if (implType == null || implType != 1) {
                    val mamlImplInfo = expandContent?.mamlImplInfo
                    track.putMamlProductID(mamlImplInfo?.productId)
                    track.putMamlTagCategory(mamlImplInfo?.tag)
                    track.putMamlGroupName(mamlImplInfo?.groupName)
                    track.putMamlGroupID(mamlImplInfo?.groupId)
                    track.putMamlPurchasedPrice(expandContent?.priceInCent ?: 0L)
                }
                // Exposure records are the only ones that receive the shared common parameters.
                if (needExposure) {
                    track.putExtraParams()
                }
            } else {
                Log.e(TAG, "createAppWidgetCardTrack: Entity class type mismatch")
            }
            return track
        }
    }

    // Common params are only added through putExtraParams
    override fun putCommonTrackParams() {}

    /**
     * Copies the reporter's common parameters into this track's own parameter map.
     */
    private fun putExtraParams() {
        TrackReporter.putCommonParams(trackParams)
    }

    private fun putItemLocation(row: Int, col: Int) {
        putTrackParam("item_row_location", row)
        putTrackParam("item_column_location", col)
    }

    fun putAfterClickStatus(status: String) {
        putTrackParam("after_click_status", status)
    }

    fun putCheckBoxState(status: String) {
        putTrackParam("check_box_status", status)
    }
}
