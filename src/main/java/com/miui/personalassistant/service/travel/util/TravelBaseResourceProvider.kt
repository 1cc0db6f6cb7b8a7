/*
 * Builds and styles the travel list card views, and turns numeric codes into display strings, icon
 * ids and accessibility text ids. createItemViewHolder inflates one card and gathers its child
 * views into an ItemViewHolder. applyItemStyles then sets colors and images on that holder, while
 * the static applyCardLayoutParams sets sizes, margins, paddings and text sizes from dimension
 * resources. The press tint depends on the checkbox state, so applyItemStyles runs
 * setPressFeedback again once the holder exists. Source-label strings are read from resources once
 * and cached in the instance's nullable fields.
 */
package com.miui.personalassistant.service.travel.util

import android.content.Context
import android.content.res.Resources
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.item.getEditIcon
import com.miui.personalassistant.utils.CornerOutlineProvider
import com.miui.personalassistant.utils.TouchStyleListener
import com.miui.personalassistant.utils.TouchStyleRunnable
import com.miui.personalassistant.utils.ViewUtil.setBackgroundColorRes
import com.miui.personalassistant.utils.ViewUtils2.setImageRes
import com.miui.personalassistant.utils.ViewUtils2.setMarginsRes
import com.miui.personalassistant.utils.ViewUtils2.setPaddingPixels
import com.miui.personalassistant.utils.ViewUtils2.setSizeRes
import com.miui.personalassistant.utils.ViewUtils2.setTextColorRes
import com.miui.personalassistant.utils.ViewUtils2.setTextSizeRes
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder

import miuix.animation.Folme
import miuix.animation.ITouchStyle

/**
 * Keeps an inflater and Resources taken from the given context at construction, so every lookup
 * below resolves against that one context. Subclasses may override the open provide methods.
 */
abstract class TravelBaseResourceProvider(context: Context) {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val resources: Resources = context.resources
    /**
     * Inflates with attachToRoot false, so the caller is the one that adds the view; with a null
     * parent, the root's layout params are not generated from a parent. Each requireViewById
     * throws if its id is missing from the layout. The argument order must match the parameter
     * order of the ItemViewHolder constructor.
     */
    fun createItemViewHolder(parent: ViewGroup?): ItemViewHolder {
        val itemView = inflater.inflate(R.layout.pa_item_travel_card, parent, false)
        val cardLayout = itemView.requireViewById<RelativeLayout>(R.id.layout_card)
        // Clipping to the outline makes the card's children follow the rounded corners that
        // CornerOutlineProvider draws with the card radius dimension.
        cardLayout.clipToOutline = true
        cardLayout.outlineProvider = CornerOutlineProvider(
            cardLayout.resources.getDimension(R.dimen.pa_travel_all_item_card_radius)
        )
        // Starts with the unchecked press tint; applyItemStyles replaces it once the checkbox
        // state is known.
        setPressFeedback(cardLayout, isChecked = false)
        return ItemViewHolder(
            itemView,
            cardLayout,
            itemView.requireViewById(R.id.iv_travel_type),
            itemView.requireViewById(R.id.cb_selected),
            itemView.requireViewById(R.id.layout_travel_info),
            itemView.requireViewById(R.id.tv_travel_number),
            itemView.requireViewById(R.id.layout_actual_info),
            itemView.requireViewById(R.id.tv_dept_time),
            itemView.requireViewById(R.id.tv_dept_station),
            itemView.requireViewById(R.id.tv_arrival_time),
            itemView.requireViewById(R.id.tv_arrival_crossday),
            itemView.requireViewById(R.id.tv_arrival_station),
            itemView.requireViewById(R.id.select_arrival_arrow_layout),
            itemView.requireViewById(R.id.iv_select_arrival_arrow),
            itemView.requireViewById(R.id.layout_select_arrival),
            itemView.requireViewById(R.id.tv_select_arrival),
            itemView.requireViewById(R.id.iv_select_arrival),
            itemView.requireViewById(R.id.tv_datasource)
        )
    }

    /**
     * Picks the checked or the default pressed color, then attaches a Folme touch style that tints
     * the view and scales it to 0.93 while it is pressed.
     */
    fun setPressFeedback(view: View, isChecked: Boolean) {
        val color =
            resources.getColor(if (isChecked) R.color.pa_travel_card_pressed_color_checked else R.color.pa_travel_card_pressed_color_default)
        // Folme and the touch listener are set up directly only on the main looper; on any other
        // thread, the same color and scale are handed to a TouchStyleRunnable instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val touchStyle: ITouchStyle = Folme.useAt(view).touch()
            touchStyle.setTint(color)
            touchStyle.setScale(0.93f)
            view.setOnTouchListener(TouchStyleListener(touchStyle, view))
        } else {
            // Off the main thread the touch style is applied from the view's message queue.
            view.post(TouchStyleRunnable(view, color, 0.93f))
        }
    }

    /**
     * By default this only delegates to createItemViewHolder; a subclass may override it to supply
     * a different holder.
     */
    open fun provideItemView(parent: ViewGroup): ItemViewHolder {
        return createItemViewHolder(parent)
    }

    /**
     * Applies colors, images and the checkbox drawable to one holder through the view helpers.
     * Call it after the checkbox state is set, because the last step reapplies the press tint from
     * checkView.isChecked, so a checked card gets the checked pressed color.
     */
    fun applyItemStyles(viewHolder: ItemViewHolder) {
        setBackgroundColorRes(
            R.color.pa_travel_item_card_background_color_normal,
            viewHolder.cardLayout
        )
        setTextColorRes(
            viewHolder.travelNumberView,
            R.color.pa_travel_item_card_travel_number_textcolor
        )
        setTextColorRes(
            viewHolder.travelDepartureTimeView,
            R.color.pa_travel_item_card_time_textcolor
        )
        setTextColorRes(
            viewHolder.travelDepartureStationView,
            R.color.pa_travel_item_card_station_textcolor
        )
        setTextColorRes(
            viewHolder.travelSelectArrivalTextView,
            R.color.pa_travel_item_card_select_arrival_textcolor
        )
        setTextColorRes(
            viewHolder.travelArrivalTimeView,
            R.color.pa_travel_item_card_time_textcolor
        )
        setTextColorRes(
            viewHolder.travelArrivalCrossDayView,
            R.color.pa_travel_item_card_crossday_textcolor
        )
        setTextColorRes(
            viewHolder.travelArrivalStationView,
            R.color.pa_travel_item_card_station_textcolor
        )
        setImageRes(
            viewHolder.travelArrivalUpdateArrow,
            R.drawable.pa_travel_item_update_station_arrow
        )
        setTextColorRes(
            viewHolder.travelDataSourceView,
            R.color.pa_travel_item_card_datasource_textcolor
        )
        viewHolder.checkView.setButtonDrawable(R.drawable.miuix_appcompat_btn_checkbox_light)
        // getEditIcon picks the edit icon view out of the holder; applyCardLayoutParams sizes that
        // same view.
        getEditIcon(viewHolder).setImageResource(R.drawable.pa_travel_list_item_icon_edit)
        setPressFeedback(viewHolder.cardLayout, viewHolder.checkView.isChecked)
    }

    /**
     * These caches are filled lazily for the source-label pieces. They are public vars, so a
     * non-null value set from outside is used in place of the resource string.
     */
    var trainSource: String? = null
    var hanglvSource: String? = null

    var prefixSource: String? = null

    /**
     * Codes 1, 4 and 5 return disclaimer strings read fresh on every call. Codes 2 and 3 join the
     * cached prefix with the train or hanglv string. Any other code is logged and returns null.
     * For example, code 2 returns the prefix text directly followed by the train text, and no
     * separator is added here.
     */
    open fun provideTravelSource(travelSource: Int): String? {
        when (travelSource) {
            1 -> {
                return resources.getString(R.string.pa_travel_disclaimer_source_sms)
            }

            2 -> {
                if (prefixSource == null) prefixSource =
                    resources.getString(R.string.pa_travel_item_source_prefix)
                if (trainSource == null) trainSource =
                    resources.getString(R.string.pa_travel_item_source_train)
                // The field was filled just above if it was null, so toString() yields the prefix
                // text itself rather than the string "null".
                return prefixSource.toString() + trainSource
            }

            3 -> {
                if (prefixSource == null) prefixSource =
                    resources.getString(R.string.pa_travel_item_source_prefix)
                if (hanglvSource == null) hanglvSource =
                    resources.getString(R.string.pa_travel_item_source_hanglv)
                return prefixSource.toString() + hanglvSource
            }

            4 -> {
                return resources.getString(R.string.pa_travel_disclaimer_manual)
            }

            5 -> {
                return resources.getString(R.string.pa_travel_disclaimer_source_aicr)
            }

            else -> {
                Log.e(
                    "Travel.BaseResourceProvider",
                    "provideTravelSource failed: unknown travelSource: $travelSource"
                )
                return null
            }
        }
    }

    /**
     * Maps 1 through 7 to the Monday through Sunday names, so 3 gives the Wednesday string. A
     * value of 0, 8 or any other number is logged and returns null without touching resources.
     */
    open fun provideWeekNameForValue(weekValue: Int): String? {
        val res: Int
        when (weekValue) {
            1 -> {
                res = R.string.pa_travel_week_monday
            }

            2 -> {
                res = R.string.pa_travel_week_tuesday
            }

            3 -> {
                res = R.string.pa_travel_week_wednesday
            }

            4 -> {
                res = R.string.pa_travel_week_thursday
            }

            5 -> {
                res = R.string.pa_travel_week_friday
            }

            6 -> {
                res = R.string.pa_travel_week_saturday
            }

            7 -> {
                res = R.string.pa_travel_week_sunday
            }

            else -> {
                Log.e(
                    "Travel.BaseResourceProvider",
                    "provideWeekNameForValue failed: unknown weekValue: $weekValue"
                )
                return null
            }
        }
        return resources.getString(res)
    }

    companion object {
        /**
         * Being static, this can be called without a provider instance. Every size, margin,
         * padding and text size comes from a dimension resource id through the ViewUtils2 helpers,
         * while colors are left to applyItemStyles.
         */
        @JvmStatic
        fun applyCardLayoutParams(viewHolder: ItemViewHolder) {
            setMarginsRes(
                viewHolder.cardLayout, -1,
                R.dimen.pa_travel_all_item_card_margin_vertical, -1,
                R.dimen.pa_travel_all_item_card_margin_vertical
            )
            setPaddingPixels(
                viewHolder.cardLayout,
                R.dimen.pa_travel_all_item_card_padding_start,
                R.dimen.pa_travel_all_item_card_padding_top,
                R.dimen.pa_travel_all_item_card_padding_end,
                R.dimen.pa_travel_all_item_card_padding_bottom
            )

            setSizeRes(
                R.dimen.pa_travel_all_item_card_icon_width,
                R.dimen.pa_travel_all_item_card_icon_height,
                viewHolder.travelTypeIconView
            )
            setMarginsRes(
                viewHolder.travelTypeIconView, -1,
                R.dimen.pa_travel_all_item_card_icon_margin_top, -1, -1
            )

            setSizeRes(
                R.dimen.pa_travel_list_item_edit_icon_width,
                R.dimen.pa_travel_list_item_edit_icon_height, getEditIcon(viewHolder)
            )

            // Two separate calls set different margin positions on travelInfoLayout, both from the
            // same icon-info padding dimension.
            setMarginsRes(
                viewHolder.travelInfoLayout,
                R.dimen.pa_travel_all_item_card_icon_info_padding, -1, -1, -1
            )
            setMarginsRes(
                viewHolder.travelInfoLayout, -1, -1,
                R.dimen.pa_travel_all_item_card_icon_info_padding, -1
            )
            setTextSizeRes(
                viewHolder.travelNumberView,
                R.dimen.pa_travel_all_item_card_travel_id_textsize
            )

            setMarginsRes(
                viewHolder.travelActualInfoLayout, -1,
                R.dimen.pa_travel_all_item_card_station_departure_margin_top, -1, -1
            )
            setTextSizeRes(
                viewHolder.travelDepartureTimeView,
                R.dimen.pa_travel_all_item_card_time_textsize
            )
            setMarginsRes(
                viewHolder.travelDepartureStationView, -1, -1, -1,
                R.dimen.pa_travel_all_item_card_station_margin_bottom
            )
            setTextSizeRes(
                viewHolder.travelDepartureStationView,
                R.dimen.pa_travel_all_item_card_station_textsize
            )

            setPaddingPixels(
                viewHolder.travelSelectArrivalLayout, -1,
                R.dimen.pa_travel_all_item_card_select_arrival_margin_top, -1,
                R.dimen.pa_travel_all_item_card_select_arrival_margin_bottom
            )
            setTextSizeRes(
                viewHolder.travelSelectArrivalTextView,
                R.dimen.pa_travel_all_item_card_select_arrival_textsize
            )
            setSizeRes(
                R.dimen.pa_travel_all_item_card_select_arrival_icon_width,
                R.dimen.pa_travel_all_item_card_select_arrival_icon_height,
                viewHolder.travelSelectArrivalImageView
            )
            setMarginsRes(
                viewHolder.travelSelectArrivalImageView,
                R.dimen.pa_travel_all_item_card_select_arrival_icon_padding, -1, -1, -1
            )
            setImageRes(
                viewHolder.travelSelectArrivalImageView,
                R.drawable.pa_travel_item_icon_select_arrival_station
            )

            setTextSizeRes(
                viewHolder.travelArrivalTimeView,
                R.dimen.pa_travel_all_item_card_time_textsize
            )
            setMarginsRes(
                viewHolder.travelArrivalTimeView, -1,
                R.dimen.pa_travel_all_item_card_station_arrival_margin_top, -1, -1
            )
            setTextSizeRes(
                viewHolder.travelArrivalCrossDayView,
                R.dimen.pa_travel_all_item_card_crossday_textsize
            )
            setMarginsRes(
                viewHolder.travelArrivalStationView, -1, -1, -1,
                R.dimen.pa_travel_all_item_card_station_margin_bottom
            )
            setTextSizeRes(
                viewHolder.travelArrivalStationView,
                R.dimen.pa_travel_all_item_card_station_textsize
            )

            setMarginsRes(
                viewHolder.travelArrivalUpdateArrowLayout,
                R.dimen.pa_travel_all_item_card_arrival_select_icon_margin_start,
                -1, -1, -1
            )
            setImageRes(
                viewHolder.travelArrivalUpdateArrow,
                R.drawable.pa_travel_item_update_station_arrow
            )

            setMarginsRes(
                viewHolder.travelDataSourceView, -1,
                R.dimen.pa_travel_all_item_card_datasource_margin_top, -1, -1
            )
            setTextSizeRes(
                viewHolder.travelDataSourceView,
                R.dimen.pa_travel_all_item_card_datasource_textsize
            )
        }

        /**
         * Returns the drawable id for 1 (airplane) or 2 (train). Anything else is logged and
         * returns null, so callers must handle a missing icon.
         */
        @JvmStatic
        fun requireTravelTypeIconResource(travelType: Int): Int? {
            val iconRes: Int
            when (travelType) {
                1 -> iconRes = R.drawable.pa_ic_travel_type_airplane
                2 -> iconRes = R.drawable.pa_ic_travel_type_train
                else -> {
                    Log.e(
                        "Travel.BaseResourceProvider",
                        "requireTravelTypeIconResource failed: unknown travelType: $travelType"
                    )
                    return null
                }
            }
            return iconRes
        }

        /**
         * Maps a content type to a string id for accessibility text. Unknown codes, 10 among them,
         * return -1 without logging. Since -1 is not a valid resource id, callers must check for
         * it before calling getString, which would throw Resources.NotFoundException.
         */
        @JvmStatic
        fun getContentDescriptionResId(contentType: Int): Int = when (contentType) {
            1 -> R.string.pa_travel_content_description_list_card_select_arrival_station

            2 -> R.string.pa_travel_content_description_list_card_station_selected

            3 -> R.string.pa_travel_content_description_list_card_checked

            4 -> R.string.pa_travel_content_description_list_card_unchecked

            5 -> R.string.pa_travel_content_description_list_card_train_info

            6 -> R.string.pa_travel_content_description_list_card_train_info_no_arrival_station

            7 -> R.string.pa_travel_content_description_list_card_crossed_train_info

            8 -> R.string.pa_travel_content_description_list_card_flight_info

            9 -> R.string.pa_travel_content_description_list_card_crossed_flight_info

            11 -> R.string.pa_travel_content_description_list_card_flag_flight

            12 -> R.string.pa_travel_content_description_list_card_flag_train

            // Codes 13 and 14 reuse the same train and hanglv source strings that
            // provideTravelSource appends to its prefix.
            13 -> R.string.pa_travel_item_source_train

            14 -> R.string.pa_travel_item_source_hanglv

            15 -> R.string.pa_travel_content_description_list_card_flag_action_bound

            16 -> R.string.pa_travel_content_description_list_card_flag_action_unbind

            17 -> R.string.pa_travel_content_description_list_card_flag_action_manual

            else -> -1
        }
    }
}
