/*
 * Builds a tracking object for a widget shown in a horizontally scrolling row, filling it from a
 * Card and its CardExtension. The page type comes from the extension's page-local info and is
 * handed to the MamlCardTrack constructor. Card ID and type are always set first. Only when the
 * card content is a RegularWidgetEntity does it go on to set the red point, title, component,
 * package, location and open-way fields, all read from the first entry of the content list.
 */
package app.picker.track

import android.text.TextUtils
import android.util.Log

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.DebugLog
import picker.track2.MamlCardTrack

/**
 * @desc 挂件横向组件埋点Factory
 */
class HorizontalScrollWidgetTrack(pageType: Int) : MamlCardTrack(pageType) {
    companion object {
        /**
         * Not read by create, which falls back to -1 when no page type is known.
         */
        const val DEFAULT_PAGE_TYPE = 0
    }

    object Factory {

        /**
         * 横向滚动的挂件数据埋点
         */
        @JvmStatic
        fun create(
            row: Int,
            column: Int,
            data: Card?,
            cardExtension: CardExtension?
        ): HorizontalScrollWidgetTrack {
            val pageLocalInfo = cardExtension?.pageLocal?.getPageLocalInfo()
            // Resolves to -1 when the extension, its page-local info or its page info is missing.
            val pageType = pageLocalInfo?.pageInfo?.pageType ?: -1
            return HorizontalScrollWidgetTrack(pageType).apply {
                putCardID(data?.parentCard?.cardUuid)
                putCardType(data?.cardType ?: -1)
                val entity = data?.cardContentEntity
                // A null card or content of another type is logged, and `return this` exits create
                // through the inline apply, so the track carries only card ID and type.
                if (entity !is RegularWidgetEntity) {
                    val debugEnabled = DebugLog.debugEnabled
                    Log.e("HorizontalScrollAppWidgetTrack", "createHorizontalScrollAppWidgetTrack: Entity class type mismatch")
                    return this
                }
                // The red point is only reported for cards shown in the home recommend fragment.
                if (cardExtension?.fragment is PickerHomeRecommendFragment) {
                    putRedPoint(entity.hasRedPoint)
                }
                // Only the first content entry is used; a null or empty list leaves cardContent
                // null, and every field below then receives null or its -1 fallback.
                val cardContent = entity.cardContentList?.firstOrNull()?.expandContent

                // Nullable strings joined with + print as "null", so a title "Clock" and subtitle
                // "Large" give "Clock · Large", and missing content gives "null · null".
                putCardTitle(cardContent?.contentTitle + " · " + cardContent?.contentSubTitle)
                // No jump page applies to this row, so ID and title are empty and the type is -1.
                putJumpPageID("")
                putJumpPageTitle("")
                putJumpPageType(-1)

                putComponentPickerID(cardContent?.implUniqueCode)
                putComponentName(cardContent?.contentSubTitle)
                putComponentType(cardContent?.implType)
                putComponentStyleSize(cardContent?.originStyle)
                putComponentPackageName(cardContent?.appInfo?.appPackage)
                putComponentPackageDisplayName(cardContent?.appInfo?.appName)
                putComponentPackageVersion(
                    cardContent?.appInfo?.appVersionName,
                    cardContent?.appInfo?.appVersionCode ?: -1
                )
                putComponentAdType(cardContent?.adInfo?.componentAdType)
                putComponentPackageInstallStatus(cardContent?.appInfo?.installStatus)
                // True only when the app package equals the assistant's own package;
                // TextUtils.equals gives false for a null package.
                putComponentIsSelfRun(
                    TextUtils.equals(
                        "com.miui.personalassistant",
                        cardContent?.appInfo?.appPackage
                    )
                )
                putWidgetProviderName(cardContent?.widgetImplInfo?.widgetProviderName)
                // Row and column are shifted by one, so row 0, column 2 is reported as (1, 3).
                putPickerItemLocation(row + 1, column + 1)
                // Page-local info is read again here; the open way is -1 when it or fromPage is
                // absent.
                putPageOpenWay(cardExtension?.pageLocal?.getPageLocalInfo()?.fromPage
                    ?: -1)
            }
        }
    }
}
