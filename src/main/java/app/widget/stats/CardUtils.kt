/*
 * Helpers that read tracking values from picker cards: the implementation type of a regular widget
 * card, and its row index within the search result list.
 */
package app.widget.stats

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.Card

object CardUtils {

    private const val TAG = "PickerTracker"

    /**
     * 获取卡片 ImplType 类型值
     */
    @JvmStatic
    fun getImplType(card: Card?): Int? {
        // Reads implType from the first content entry; any other entity type, or a null anywhere
        // along the chain, gives null.
        if (card?.cardContentEntity is RegularWidgetEntity) {
            return ((card.cardContentEntity as? RegularWidgetEntity)?.cardContentList?.get(0))?.expandContent?.implType
        }
        return null
    }

    /**
     * 计算卡片在搜索结果页中的实际行位置
     */
    @Suppress("NAME_SHADOWING")
    @JvmStatic
    fun getRealRowPos(
        position: Int,
        pickerUiExtensionInfo: PickerSearchResultExtension,
        cardEntity: Any?
    ): Int {
        // Entities of other types are logged and get the position back unchanged.
        if (cardEntity !is RegularWidgetEntity) {
            Log.e(
                TAG,
                "getRealRowPosInSearchResultPage: Entity class type mismatch"
            )
            return position
        }
        val responseCenter = pickerUiExtensionInfo.responseCenter
        val appResponseCount = responseCenter?.mAppResponseRecord?.mDisplayList?.size ?: 0
        val suitResponseCount = responseCenter?.mSuitResponseRecord?.mDisplayList?.size ?: 0
        // Rows taken by the app and suit groups are subtracted, and a null responseCenter counts
        // as zero for both. E.g. position 10 with 4 app rows gives 10 - 4 - 3 = 3, and 2 app plus
        // 3 suit rows at position 12 give 12 - 2 - 3 - 5 = 2.
        return when {
            appResponseCount == 0 && suitResponseCount == 0 -> {
                position - 1
            }

            appResponseCount == 0 && suitResponseCount != 0 -> {
                position - suitResponseCount - 3
            }

            appResponseCount != 0 && suitResponseCount == 0 -> {
                position - appResponseCount - 3
            }

            else -> {
                position - appResponseCount - suitResponseCount - 5
            }
        }
    }

}
