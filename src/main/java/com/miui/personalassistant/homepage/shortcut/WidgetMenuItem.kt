/*
 * Builds the rows of a widget's long-press menu. Each item inflates a text row with an icon into
 * the menu's shared container. The companion factory creates a fixed set of seven items in order,
 * and picks alternate titles when isNormalLabel is false. A click reaches onClick, which reads the
 * DragItem stored as the container's tag, reports a tracker event for items that are not stacks,
 * passes the DragItem to the subclass's onItemClicked, and then hides the menu. Construction adds
 * views to the container, so creation order sets the on-screen order.
 */
package com.miui.personalassistant.homepage.shortcut

import android.content.res.Configuration
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.cell.drag.DragItem
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.utils.AppLog
import resources.ResourceUtils
import tracker.EventTracker
import tracker.TrackerUtils
import ui.ViewUtils
import widgetinfo.WidgetInfo
import java.util.Locale

abstract class WidgetMenuItem(
    val menu: WidgetMenu, @StringRes val titleResId: Int,
    @DrawableRes iconResId: Int, withDivider: Boolean
) : View.OnClickListener {

    companion object {
        private const val TAG = "WidgetMenuItem"

        // Chinese labels reported to the tracker, by title resource
        @JvmField
        val labelsByResId: HashMap<Int, String> = HashMap()

        /**
         * Only the four improve-variant titles are listed. Any other title, such as
         * pa_widget_menu_edit, falls back in onClick to the same string resolved under a Chinese
         * locale.
         */
        init {
            labelsByResId[R.string.pa_widget_menu_dislike] = "不喜欢"
            labelsByResId[R.string.pa_widget_menu_improve_replace] = "更换"
            labelsByResId[R.string.pa_widget_menu_improve_edit] = "编辑"
            labelsByResId[R.string.pa_widget_menu_improve_remove] = "移除"
        }

        @JvmStatic
        fun createItems(menu: WidgetMenu, isNormalLabel: Boolean): ArrayList<WidgetMenuItem> {
            // The capacity of 7 matches the seven items added below.
            val itemList = ArrayList<WidgetMenuItem>(7)
            itemList.add(DislikeMenuItem(
                menu, R.string.pa_widget_menu_dislike,
                R.drawable.pa_ic_widget_menu_dislike, false
            ))
            // Each of edit, replace and remove swaps to its improve string when isNormalLabel is
            // false. For example, false gives pa_widget_menu_improve_edit, which also has a fixed
            // entry in labelsByResId.
            var resId = R.string.pa_widget_menu_edit
            if (!isNormalLabel) {
                resId = R.string.pa_widget_menu_improve_edit
            }
            itemList.add(EditMenuItem(
                menu, resId, R.drawable.pa_ic_widget_menu_edit,
                false
            ))
            resId = R.string.pa_widget_menu_replace
            if (!isNormalLabel) {
                resId = R.string.pa_widget_menu_improve_replace
            }
            val replaceMenuItem = ReplaceMenuItem(
                menu, resId,
                R.drawable.pa_ic_widget_menu_replace, false
            )
            // The replace item is the only one given a URI, and it is set after construction.
            replaceMenuItem.uri = Uri.parse("widget://filter/replace?openSource=1&pickerTipSource=20")
            itemList.add(replaceMenuItem)
            resId = R.string.pa_widget_menu_remove
            if (!isNormalLabel) {
                resId = R.string.pa_widget_menu_improve_remove
            }
            itemList.add(RemoveMenuItem(
                menu, resId, R.drawable.pa_ic_widget_menu_remove,
                false
            ))
            val editCardInStackMenuItem = EditCardInStackMenuItem(
                menu, R.string.pa_widget_menu_edit_card_in_stack,
                R.drawable.pa_ic_widget_menu_edit, false
            )
            // The three stack-related rows all get the same adjustItemView call. None of their
            // titles has an entry in labelsByResId.
            ViewUtils.adjustItemView(editCardInStackMenuItem.itemView, 0, 200, 4)
            itemList.add(editCardInStackMenuItem)
            val removeCardInStackMenuItem = RemoveCardInStackMenuItem(
                menu, R.string.pa_widget_menu_improve_remove_card_in_stack,
                R.drawable.pa_ic_widget_menu_remove_stack, false
            )
            ViewUtils.adjustItemView(removeCardInStackMenuItem.itemView, 0, 200, 4)
            itemList.add(removeCardInStackMenuItem)
            // Only this item passes withDivider = true. Its divider is therefore the one separator
            // in the menu, sitting right above the edit-stack row.
            val editStackMenuItem = EditStackMenuItem(
                menu, R.string.pa_widget_menu_edit_stack,
                R.drawable.pa_ic_widget_menu_edit_stack, true
            )
            ViewUtils.adjustItemView(editStackMenuItem.itemView, 0, 200, 4)
            itemList.add(editStackMenuItem)
            return itemList
        }
    }

    /**
     * This container comes from menu.getItemContainer(), so every item of the same menu adds its
     * views to it.
     */
    val itemContainer: ViewGroup

    val itemView: TextView

    /**
     * Stays null unless withDivider was true at construction.
     */
    var divider: FrameLayout? = null

    init {
        val context = menu.context
        itemContainer = menu.getItemContainer()
        // The row is inflated without a parent, so layout attributes on the layout's root are not
        // applied when it is later added to the container.
        itemView = LayoutInflater.from(context).inflate(
                R.layout.pa_widget_menu_item, null
            ) as TextView
        itemView.setText(titleResId)
        val drawable = ContextCompat.getDrawable(context, iconResId)
        itemView.setCompoundDrawablePadding(
            itemView.getResources()
                .getDimensionPixelSize(R.dimen.pa_widget_menu_left_compound_drawables_padding_right)
        )
        itemView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        ViewUtils.setClickListenerWithInterval(1000, itemView, MenuItemClickListener(this))
        // The divider is added before itemView so that it is placed above the row.
        if (withDivider) {
            this.divider = LayoutInflater.from(context).inflate(
                    R.layout.pa_widget_menu_stack_divide, itemContainer, false
                ) as FrameLayout?
            itemContainer.addView(this.divider)
        }
        itemContainer.addView(itemView)
    }

    /**
     * Subclasses decide per WidgetInfo whether their row applies.
     */
    abstract fun isAvailable(widgetInfo: WidgetInfo): Boolean

    open fun onItemClicked(dragItem: DragItem) {}

    /**
     * Text and title are joined with no separator. For example, "Edit" and "Clock" give
     * "EditClock".
     */
    open fun updateContentDescription(dragItem: DragItem) {
        this.itemView.contentDescription = itemView.text.toString() + dragItem.info.title
    }

    /**
     * Colours and the selector background are re-read from resources on each call, and the shared
     * container's background is reset by every item.
     */
    open fun applyStyle() {
        val context = itemView.context
        itemView.setTextColor(context.getColor(R.color.pa_widget_menu_text_color))
        itemView.setBackground(ResourceUtils.getDrawable(
            context,
            R.drawable.pa_selector_widget_menu_item
        ))
        itemContainer.setBackgroundColor(context.getColor(R.color.pa_widget_menu_bg_color))
    }

    /**
     * The method is final, so subclasses react only through onItemClicked; the tracking and hiding
     * steps here always run around it.
     */
    final override fun onClick(view: View) {
        if (itemContainer.tag is DragItem) {
            val dragItem = itemContainer.tag as DragItem
            val info = dragItem.info
            // Tracking is skipped for null info and for StackItemInfo, but onItemClicked still
            // runs in both cases.
            if (info != null && info !is StackItemInfo) {
                // The getOrDefault argument is evaluated eagerly, so the Chinese-locale context
                // and string lookup run even when a fixed label exists.
                val chineseTitle = labelsByResId.getOrDefault(
                    titleResId,
                    itemView.context.createConfigurationContext(
                        Configuration(itemView.context.resources.configuration)
                            .apply { setLocale(Locale.CHINESE) }
                    ).resources.getString(titleResId)
                )
                val createParams = TrackerUtils.createParams(info)
                TrackerUtils.putItemInfo(createParams, info)
                TrackerUtils.addCommonParams(createParams)
                // These keys are removed after all parameters are filled, so they are left out of
                // the event whatever the earlier calls added.
                createParams.remove("grid_x_location")
                createParams.remove("grid_y_location")
                createParams.put("click_element_text", chineseTitle)
                AppLog.log("CommonTracker", "trackShortCutClickOnWidget params:$createParams")
                EventTracker.track("603.1.14.1.16468", createParams)
            }
            onItemClicked(dragItem)
        } else {
            // The container's tag is null or not a DragItem, so the subclass action and tracking
            // are both skipped.
            Log.e(TAG, "click error")
        }
        // This runs on both branches, so the menu closes even when the click could not be handled.
        menu.hide(false)
    }
}
