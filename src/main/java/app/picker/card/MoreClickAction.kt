package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.Card

/**
 * A tap on the more card's text: a search result page hears action 2 with the holder's position
 * and card; any other extension, or none, ignores the tap.
 */
class MoreClickAction(private val holder: MoreCard) : (Int) -> Unit {
    override fun invoke(viewId: Int) {
        val extension = holder.extension as CardExtension?
        if (extension is PickerSearchResultExtension) {
            extension.actionCallback?.onPostViewHolderAction(2, holder.holderPosition, holder.getItemData() as Card)
        }
    }
}
