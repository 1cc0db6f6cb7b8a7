/*
 * Builds an analytics event for an app-group card: the factory always records card ID, type and a
 * fixed title, then, when the content is an AppGroupEntity, adds the app count, a one-based
 * location and the page open way. The exposure and click hooks each set a different fixed tip on
 * the same event.
 */
package cardtrack

import android.util.Log
import app.track.CardTrackEvent
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.core.bean.Card

class AppGroupCardTrack private constructor() : CardTrackEvent() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    object Factory {
        @JvmStatic
            fun create(card: Card?, extension: CardExtension?, position: Int): AppGroupCardTrack {
            val cardTracker = AppGroupCardTrack()
            cardTracker.putCardID(card?.cardUuid)
            cardTracker.putCardType(card?.cardType ?: -1)
            cardTracker.putCardTitle("\u652f\u6301\u5c0f\u90e8\u4ef6\u5e94\u7528")

            when (val entity: Any? = card?.cardContentEntity) {
                is AppGroupEntity -> {
                    val subCardContentEntities = entity.cardContentList
                    // A null content list records -1, which keeps a missing list apart from an
                    // empty one (0).
                    cardTracker.putTrackParam("app_quantity", subCardContentEntities?.size ?: -1)

                    // Position is zero-based on input, so position 0 is recorded as 1, with the
                    // second value fixed at 1.
                    cardTracker.putPickerItemLocation(position + 1, 1)

                    // 页面打开方式
                    cardTracker.putPageOpenWay(extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1)

                }
                else -> {
                    Log.e("AppGroupCardTrack", "createPickerAppGroupCardTrack: Entity class type mismatch")
                }
            }
            return cardTracker
        }
    }

    override fun onExposureTrack() {
        putTip("603.3.6.1.14918")
    }

    override fun onClickTrack() {
        putTip("603.3.6.1.19428")
    }

}
