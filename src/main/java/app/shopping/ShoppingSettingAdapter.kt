/*
 * RecyclerView adapter for the shopping settings list, where each entry's groupId serves as both
 * its view type and its card group. Group 1 rows show an app name with a sliding switch, group 2
 * rows show a tappable setting name, and any other group gets the title layout. Taps and switch
 * flips go back to callbacks carried by the item itself, tagged with the row position captured at
 * bind time.
 */
package app.shopping

import adapter.BaseCardAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingBaseItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingSettingItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingTitleItem
import miuix.slidingwidget.widget.SlidingSwitch

class ShoppingSettingAdapter(val data: ArrayList<ShoppingBaseItem>) : BaseCardAdapter() {
    override fun setHasStableIds() {
        setHasStableIds(false)
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].groupId
    }

    override fun getItemViewGroup(position: Int): Int {
        return data[position].groupId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than 1 or 2 falls through to the title layout, so an unknown group
        // still gets a holder.
        return when (viewType) {
            1 -> {
                val itemView = inflater.inflate(R.layout.pa_shopping_fragment_setting_list_item, parent, false)
                AppItemViewHolder(itemView)
            }
            2 -> {
                val itemView = inflater.inflate(R.layout.pa_shopping_fragment_setting_privacy_item, parent, false)
                PrivacyItemViewHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.pa_shopping_fragment_setting_title_item, parent, false)
                TitleItemViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Only groupId Int.MIN_VALUE binds title text; a row in another unlisted group gets a
            // title holder whose text is never set here.
            Int.MIN_VALUE -> {
                val data = data[position] as ShoppingTitleItem
                (holder as TitleItemViewHolder).titleView.text = data.title
            }
            1 -> {
                // The cast throws if an item in group 1 is not a ShoppingAppItem, so groupId and
                // item class must agree.
                val item = data[position] as ShoppingAppItem
                (holder as AppItemViewHolder).titleView.text = item.title
                // enable must be non-null for an app row; the !! throws on null.
                item.enable.let { holder.switchView.isChecked = it!! }
                val listener = item.getOnCheckedChangeListener()
                // The switch and the whole row are both given the item's listener and this
                // position, so a switch flip and a row tap reach the same item callback.
                holder.switchView.setOnPerformCheckedChangeListener(AppSwitchCheckedListener(listener, position))
                holder.itemView.setOnClickListener(CheckedClickListener(holder, listener, position))
            }
            2 -> {
                val item = data[position] as ShoppingSettingItem
                (holder as PrivacyItemViewHolder).textView.text = item.settingName
                // A privacy row's tap goes to the setting item's own listener, passed through
                // ClickListenerWrapper.
                holder.itemView.setOnClickListener(ClickListenerWrapper(item.getOnClickListener()))
            }
        }
    }

    open inner class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class TitleItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        /**
         * Title and privacy rows look up ids from the navigation library's R class, while the app
         * row uses the app's own ids; requireViewById throws if the inflated layout lacks the id.
         */
        val titleView: TextView = itemView.requireViewById(androidx.navigation.R.id.title)
    }

    inner class AppItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        val titleView: TextView = itemView.requireViewById(R.id.item_title)
        val switchView: SlidingSwitch = itemView.requireViewById(R.id.item_switch)
    }

    inner class PrivacyItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        val textView: TextView = itemView.requireViewById(androidx.navigation.R.id.text)
    }
}
