/*
 * Renders a flat list of shopping setting rows, where each item's groupId serves as both its view
 * type and the group type reported to CardGroupAdapter. Int.MIN_VALUE is a section title, 1 is an
 * app row with a switch, and 2 is a tappable setting row. onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts both the holder and the data item back by the same id. Switch
 * changes and row clicks go to the item's own listeners together with the row position.
 */
package app.ui.switchcontrol

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.R.id as Id
import androidx.recyclerview.widget.RecyclerView
import app.cardgroup.CardGroupAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.PickerClickListener
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingBaseItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingSettingItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingTitleItem
import miuix.slidingwidget.widget.SlidingSwitch

class SettingsAdapter(
    val data: ArrayList<ShoppingBaseItem>
) : CardGroupAdapter() {
    /**
     * Common holder type, so onBindViewHolder can cast any holder this adapter creates; the
     * subclasses only look up their views.
     */
    open inner class BaseHolder: RecyclerView.ViewHolder {
        constructor(): super(throw NullPointerException())
        constructor(view: View): super(view)
    }

    inner class TitleItemHolder(view: View) : BaseHolder(view) {
        /**
         * Id is the navigation library's R.id, so the title layout must contain a view with that
         * id, and the privacy layout likewise needs the text id.
         */
        val titleView: TextView = view.findViewById(Id.title)
    }

    inner class AppItemHolder(view: View) : BaseHolder(view) {
        val titleView: TextView = view.findViewById(R.id.item_title)
        val switchView: SlidingSwitch = view.findViewById(R.id.item_switch)
    }

    inner class PrivacyItemHolder(view: View) : BaseHolder(view) {
        val textView: TextView = view.findViewById(Id.text)
    }

    /**
     * override
     */

    override fun getGroupType(groupPosition: Int): Int = data[groupPosition].groupId

    override fun initDecoration() {
        setHasStableIds(false)
    }

    override fun getItemCount(): Int = data.size

    /**
     * Must agree with onCreateViewHolder and onBindViewHolder. An item whose groupId is neither 1
     * nor 2 gets a TitleItemHolder, but its title is filled in only when the id is Int.MIN_VALUE.
     */
    override fun getItemViewType(position: Int): Int = data[position].groupId

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below assume data[position] is the item class that matches its groupId; a
        // mismatch throws ClassCastException.
        val viewHolder = holder as BaseHolder
        super.onBindViewHolder(viewHolder, position)
        when (data[position].groupId) {
            Int.MIN_VALUE -> {
                val titleItemHolder = viewHolder as TitleItemHolder
                titleItemHolder.titleView.text = (data[position] as ShoppingTitleItem).title
            }
            1 -> {
                val appItemHolder = viewHolder as AppItemHolder
                val item = (data[position] as ShoppingAppItem)
                appItemHolder.titleView.text = item.title
                appItemHolder.switchView.isChecked = item.enable
                // Listeners are created again on each bind with the position current at that
                // moment, so a row that moves without being rebound reports its old position.
                appItemHolder.switchView.setOnPerformCheckedChangeListener(
                    AppSwitchListener(item.onCheckedChangeListener, position)
                )
                appItemHolder.itemView.setOnClickListener(
                    CheckedChangeClickListener(appItemHolder, item.onCheckedChangeListener, position)
                )
            }
            2 -> {
                val privacyItemHolder = viewHolder as PrivacyItemHolder
                val item = (data[position] as ShoppingSettingItem)
                privacyItemHolder.textView.text = item.settingName
                privacyItemHolder.itemView.setOnClickListener(
                    PickerClickListener(item.onClickListener, 2)
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                AppItemHolder(layoutInflater.inflate(R.layout.pa_shopping_fragment_setting_list_item, parent, false))
            }
            2 -> {
                PrivacyItemHolder(layoutInflater.inflate(R.layout.pa_shopping_fragment_setting_privacy_item, parent, false))
            }
            else -> {
                TitleItemHolder(layoutInflater.inflate(R.layout.pa_shopping_fragment_setting_title_item, parent, false))
            }
        }
    }
}
