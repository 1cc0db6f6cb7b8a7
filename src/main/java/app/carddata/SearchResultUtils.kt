/*
 * Helpers for search-result tracking. One reads the impl type of a card's first content item. The
 * other turns a list index into a row position by subtracting offsets taken from the sizes of the
 * app and suit display lists.
 */
package app.carddata

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.Card

object SearchResultUtils {
    @JvmStatic
    fun getCardImplType(card: Card?): Int? {
        val cardContentEntity = card?.cardContentEntity
        if (cardContentEntity is RegularWidgetEntity) {
            // A null content list or a null expandContent yields null here, as does a card that is
            // not a regular widget.
            return cardContentEntity.cardContentList?.get(0)?.expandContent?.implType
        }
        return null
    }

    @JvmStatic
    fun getRealRowPos(i: Int, extension: PickerSearchResultExtension, entity: Any?): Int {
        // Other entity types are logged and keep their index unchanged.
        if (entity !is RegularWidgetEntity) {
            Log.e(
                "PickerTracker",
                "getRealRowPosInSearchResultPage: Entity class type mismatch"
            )
            return i
        }
        val responseCenter = extension.responseCenter
        val size = responseCenter?.mAppResponseRecord?.mDisplayList?.size ?: 0
        val parentRequestId = responseCenter?.mSuitResponseRecord?.mDisplayList?.size ?: 0
        // With 2 app entries and 3 suit entries, index 12 becomes 12 - 2 - 3 - 5 = 2. If only one
        // list is non-empty, its size plus 3 is subtracted. If both are empty, 1 is subtracted.
        if (size == 0 && parentRequestId == 0) {
            return i - 1
        }
        if (size == 0 && parentRequestId != 0) {
            return i - parentRequestId - 3
        }
        if (size != 0 && parentRequestId == 0) {
            return i - size - 3
        }
        return i - size - parentRequestId - 5

    }
}
