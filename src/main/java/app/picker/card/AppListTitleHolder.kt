/*
 * Card holder for the app list title row. It accepts only card type 34 carrying an
 * AppListTitleEntity, and its bind always reports success.
 */
package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import android.widget.TextView
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.AppListTitleEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

@ReferenceResource
class AppListTitleHolder(root: View) : CardViewHolder<Any, CardExtension>(root) {
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val title = findViewById(R.id.pa_picker_app_list_title) as TextView
    }

    override fun isContentValid(content: Any) = content is AppListTitleEntity

    override fun isCardTypeValid(cardType: Int) = cardType == 34

    override fun bindContent(
        card: Card,
        cardContent: Any,
        position: Int
    ): Boolean {
        // The cast throws ClassCastException for any other content type, and isContentValid checks
        // for the same type.
        val content = cardContent as AppListTitleEntity

        return true
    }
}
