/*
 * Accepts AppListTitleEntity content for view code 34. Binding returns true without changing any
 * view, so the title shows whatever the layout already holds.
 */
package app.picker.card2

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import android.widget.TextView
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.AppListTitleEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

@ReferenceResource
class AppListTitleHolder(view:View?):CardViewHolder<Any, CardExtension>(view!!) {
    override fun isContentValid(content:Any): Boolean {
        return content is AppListTitleEntity
    }

    override fun isCardTypeValid(viewCode:Int): Boolean {
        return viewCode == 34
    }

    override fun bindContent(card:Card, content:Any, position:Int):Boolean {
        // The cast throws if content is of any other type.
        val itemData = content as AppListTitleEntity
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val titleView = findViewById<TextView>(R.id.pa_picker_app_list_title)
    }

}
