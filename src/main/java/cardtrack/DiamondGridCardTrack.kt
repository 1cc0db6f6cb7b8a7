/*
 * Builds an analytics event for one entry of a diamond-grid card, taking its title from the
 * content item at position. Open way and location are set after the type check, so a mismatched
 * entity still records them. Exposure and click hooks set distinct fixed tips.
 */
package cardtrack

import android.util.Log
import app.track.CardTrackEvent
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.DiamondGridEntity
import com.miui.personalassistant.picker.bean.content.NavigateBarExpandContent
import com.miui.personalassistant.picker.core.bean.Card

//卡片点击曝光埋点
class DiamondGridCardTrack private constructor() : CardTrackEvent() {

    companion object{
        @JvmStatic
        fun create(subPosition: Int, position: Int, card: Card?, extension: CardExtension?):DiamondGridCardTrack {
            val cardTracker = DiamondGridCardTrack()
            cardTracker.putCardID(card?.cardUuid)
            cardTracker.putCardType(card?.cardType ?: -1)

            when (val entity: Any? = card?.cardContentEntity) {
                is DiamondGridEntity -> {
                    // An out-of-range position yields null through getOrNull, which logs a warning
                    // and records a null title instead of throwing.
                    val content: NavigateBarExpandContent? = entity.cardContentList?.getOrNull(position)?.expandContent
                    if (content == null) {
                        Log.w("DiamondGridCardTrack", "createDiamondGridCardTrack: content is null, innerPos --> $position")
                    }
                    cardTracker.putCardTitle(content?.title)

                }
                else -> {
                    Log.e("DiamondGridCardTrack", "createDiamondGridCardTrack: Entity class type mismatch")
                }
            }
            cardTracker.putPageOpenWay(extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1)
            cardTracker.putPickerItemLocation(subPosition + 1, position + 1)
            return cardTracker
        }
    }

    override fun onExposureTrack() {
        putTip("603.3.20.1.53436")
    }

    override fun onClickTrack() {
        putTip("603.3.20.1.53437")
    }

}
