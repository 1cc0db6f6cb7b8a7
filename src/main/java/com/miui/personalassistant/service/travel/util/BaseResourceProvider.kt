/*
 * Supplies the views, colors, dimensions and strings for travel item cards. createItemViewHolder
 * inflates one card layout, rounds its corners, attaches press feedback and gathers its child
 * views into an ItemViewHolder. bindItemColors and the static applyItemDimens then restyle those
 * views from color and dimension resources, so they can be run again on a holder that already
 * exists. provideTravelSource and provideWeekNameForValue turn integer codes into display strings,
 * and the companion's lookups turn codes into string or drawable resource IDs; unknown codes give
 * null or -1. Subclasses can override the open provide methods to change the card view or the
 * strings.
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
import com.miui.personalassistant.utils.CornerRadiusDrawable
import com.miui.personalassistant.utils.TouchStyleBinder
import com.miui.personalassistant.utils.TouchStyleListener
import com.miui.personalassistant.utils.ViewUtil
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder
import miuix.animation.Folme
import miuix.animation.ITouchStyle

/**
 * Keeps a LayoutInflater and the Resources of the context passed in; every instance method reads
 * its views and strings through these two fields.
 */
abstract class BaseResourceProvider(context: Context) {
    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField
    val resources: Resources = context.resources

    @JvmField
    var cardTitle: String? = null
    @JvmField
    var aicrSourceName: String? = null
    @JvmField
    var flightSourceName: String? = null
    /**
     * Filled by provideTravelSource on its first call with source type 3 and reused after that; a
     * non-null value set from outside is returned in place of the string resource.
     */
    @JvmField
    var hanglvSourceName: String? = null
    @JvmField
    var manualSourceName: String? = null
    @JvmField
    var smsSourceName: String? = null
    /**
     * Filled on first use by provideTravelSource for source types 2 and 3 and shared by both, so
     * setting it from outside changes the prefix of both results.
     */
    @JvmField
    var sourcePrefix: String? = null
    /**
     * Filled by provideTravelSource on its first call with source type 2 and reused after that; a
     * non-null value set beforehand is used as is.
     */
    @JvmField
    var trainSourceName: String? = null

    /**
     * While targetView is touched it is tinted with a pressed color and scaled to 93% of its size;
     * hasChecked picks the checked or the default pressed color. On the main thread the Folme
     * touch style is built and attached at once through a TouchStyleListener. From any other
     * thread the same color and scale go to a TouchStyleBinder posted to the view, so the effect
     * only exists once the view's queue runs it. The 0.93f scale appears in both branches and must
     * be changed in both.
     */
    fun applyPressFeedback(targetView: View, hasChecked: Boolean) {
        val pressedColorRes: Int = if (hasChecked) {
            R.color.pa_travel_card_pressed_color_checked
        } else {
            R.color.pa_travel_card_pressed_color_default
        }

        val pressedColor: Int = resources.getColor(pressedColorRes)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val touchStyle: ITouchStyle = Folme.useAt(targetView).touch()
            touchStyle.setTint(pressedColor)
            touchStyle.setScale(0.93f)
            targetView.setOnTouchListener(TouchStyleListener(touchStyle, targetView))
        } else {
            // The touch style has to be bound on the main thread
            targetView.post(TouchStyleBinder(targetView, pressedColor, 0.93f))
        }
    }

    /**
     * Inflates one card, using parent only for its layout params without attaching to it, and
     * gives it the unchecked press feedback. requireViewById throws IllegalArgumentException when
     * an ID is missing from the layout, so the layout and this list must match. The holder's
     * arguments are positional and must follow the order of ItemViewHolder's constructor.
     */
    fun createItemViewHolder(parent: ViewGroup): ItemViewHolder {
        val view: View =
            inflater.inflate(com.miui.personalassistant.R.layout.pa_item_travel_card, parent, false)
        val layoutCard: RelativeLayout = view.requireViewById(R.id.layout_card)

        layoutCard.apply {
            // Clipping to the outline makes the card's children follow the rounded corners of the
            // outline provider set on the next line, whose radius comes from
            // pa_travel_all_item_card_radius.
            clipToOutline = true
            outlineProvider =
                CornerRadiusDrawable(resources.getDimension(R.dimen.pa_travel_all_item_card_radius))
        }

        applyPressFeedback(layoutCard, false)
        return ItemViewHolder(
            view,
            layoutCard,
            view.requireViewById(R.id.iv_travel_type),
            view.requireViewById(R.id.cb_selected),
            view.requireViewById(R.id.layout_travel_info),
            view.requireViewById(R.id.tv_travel_number),
            view.requireViewById(R.id.layout_actual_info),
            view.requireViewById(R.id.tv_dept_time),
            view.requireViewById(R.id.tv_dept_station),
            view.requireViewById(R.id.tv_arrival_time),
            view.requireViewById(R.id.tv_arrival_crossday),
            view.requireViewById(R.id.tv_arrival_station),
            view.requireViewById(R.id.select_arrival_arrow_layout),
            view.requireViewById(R.id.iv_select_arrival_arrow),
            view.requireViewById(R.id.layout_select_arrival),
            view.requireViewById(R.id.tv_select_arrival),
            view.requireViewById(R.id.iv_select_arrival),
            view.requireViewById(R.id.tv_datasource)
        )
    }

    /**
     * Re-applies the card background, the text colors, the arrival arrow, the checkbox drawable
     * and the edit icon from their resources, so it can run again on a reused holder.
     */
    fun bindItemColors(holder: ItemViewHolder) {
        with(holder) {
            ViewUtil.setBackgroundColorRes(
                R.color.pa_travel_item_card_background_color_normal,
                cardLayout
            )
            ViewUtil.setTextColorRes(
                travelNumberView,
                R.color.pa_travel_item_card_travel_number_textcolor
            )
            ViewUtil.setTextColorRes(
                travelDepartureTimeView,
                R.color.pa_travel_item_card_time_textcolor
            )
            ViewUtil.setTextColorRes(
                travelDepartureStationView,
                R.color.pa_travel_item_card_station_textcolor
            )
            ViewUtil.setTextColorRes(
                travelSelectArrivalTextView,
                R.color.pa_travel_item_card_select_arrival_textcolor
            )
            ViewUtil.setTextColorRes(
                travelArrivalTimeView,
                R.color.pa_travel_item_card_time_textcolor
            )
            ViewUtil.setTextColorRes(
                travelArrivalCrossDayView,
                R.color.pa_travel_item_card_crossday_textcolor
            )
            ViewUtil.setTextColorRes(
                travelArrivalStationView,
                R.color.pa_travel_item_card_station_textcolor
            )
            ViewUtil.setImageResourceAndRtl(
                travelArrivalUpdateArrow,
                R.drawable.pa_travel_item_update_station_arrow
            )
            ViewUtil.setTextColorRes(
                travelDataSourceView,
                R.color.pa_travel_item_card_datasource_textcolor
            )
            holder.checkView.setButtonDrawable(R.drawable.miuix_appcompat_btn_checkbox_light)
            // The edit icon is found through getEditIcon rather than a field of the holder.
            getEditIcon(this).setImageResource(R.drawable.pa_travel_list_item_icon_edit)
            // The pressed tint follows checkView.isChecked as it is right now; if the check state
            // changes later, the tint keeps the old color until this or applyPressFeedback runs
            // again.
            applyPressFeedback(cardLayout, checkView.isChecked)
        }
    }

    /**
     * By default builds the card through createItemViewHolder; an override can return a holder for
     * a different view.
     */
    open fun provideItemView(parent: ViewGroup): ItemViewHolder {
        return createItemViewHolder(parent)
    }

    // The prefix and the train / hanglv names are loaded once and then cached
    open fun provideTravelSource(sourceType: Int): String? {
        val resource: Resources = resources
        return when (sourceType) {
            5 -> resource.getString(R.string.pa_travel_disclaimer_source_aicr)
            1 -> resource.getString(R.string.pa_travel_disclaimer_source_sms)
            2 -> {
                if (sourcePrefix == null) {
                    sourcePrefix = resource.getString(R.string.pa_travel_item_source_prefix)
                }
                // The !! cannot fail, since a null field was filled in the step just above.
                val prefix = sourcePrefix!!
                if (trainSourceName == null) {
                    trainSourceName = resource.getString(R.string.pa_travel_item_source_train)
                }
                val trainName = trainSourceName!!
                prefix + trainName
            }

            3 -> {
                if (sourcePrefix == null) {
                    sourcePrefix = resource.getString(R.string.pa_travel_item_source_prefix)
                }
                val prefix = sourcePrefix!!
                if (hanglvSourceName == null) {
                    hanglvSourceName = resource.getString(R.string.pa_travel_item_source_hanglv)
                }
                val hanglvName = hanglvSourceName!!
                prefix + hanglvName
            }

            4 -> resource.getString(R.string.pa_travel_disclaimer_manual)
            else -> {
                Log.e(
                    "Travel.BaseResourceProvider",
                    "provideTravelSource failed: unknown travelSource: $sourceType"
                )
                null
            }
        }
    }

    /**
     * Maps 1 to Monday through 7 to Sunday, so the week starts on Monday. A value such as 0 or 8
     * is logged and gives null. The string is looked up only when an ID was chosen, through the
     * safe call at the end.
     */
    open fun provideWeekNameForValue(weekValue: Int): String? {
        val weekNameResId: Int? = when (weekValue) {
            1 -> R.string.pa_travel_week_monday

            2 -> R.string.pa_travel_week_tuesday

            3 -> R.string.pa_travel_week_wednesday

            4 -> R.string.pa_travel_week_thursday

            5 -> R.string.pa_travel_week_friday

            6 -> R.string.pa_travel_week_saturday

            7 -> R.string.pa_travel_week_sunday

            else -> {
                Log.e(
                    "Travel.BaseResourceProvider",
                    "provideWeekNameForValue failed: unknown weekValue: $weekValue"
                )
                null
            }
        }

        return weekNameResId?.let { resources.getString(it) }
    }

    companion object {
        /**
         * Sets margins, paddings, sizes, text sizes and RTL-aware images on the parts of a holder
         * from dimension resources. Being static, it needs only the holder. The arrival update
         * arrow gets the same drawable here as in bindItemColors, so the two can run in either
         * order.
         */
        @JvmStatic
        fun applyItemDimens(holder: ItemViewHolder) {
            ViewUtil.setMarginsRes(holder.cardLayout, -1, R.dimen.pa_travel_all_item_card_margin_vertical, -1, R.dimen.pa_travel_all_item_card_margin_vertical)
            ViewUtil.setPaddingsRes(holder.cardLayout, R.dimen.pa_travel_all_item_card_padding_start, R.dimen.pa_travel_all_item_card_padding_top, R.dimen.pa_travel_all_item_card_padding_end, R.dimen.pa_travel_all_item_card_padding_bottom)
            ViewUtil.setSizeRes(R.dimen.pa_travel_all_item_card_icon_width, R.dimen.pa_travel_all_item_card_icon_height, holder.travelTypeIconView)
            ViewUtil.setMarginsRes(holder.travelTypeIconView, -1, R.dimen.pa_travel_all_item_card_icon_margin_top, -1, -1)
            ViewUtil.setSizeRes(R.dimen.pa_travel_list_item_edit_icon_width, R.dimen.pa_travel_list_item_edit_icon_height, getEditIcon(holder))
            ViewUtil.setMarginsRes(holder.travelInfoLayout, R.dimen.pa_travel_all_item_card_icon_info_padding, -1, -1, -1)
            ViewUtil.setMarginsRes(holder.travelInfoLayout, -1, -1, R.dimen.pa_travel_all_item_card_icon_info_padding, -1)
            ViewUtil.setTextSizeRes(holder.travelNumberView, R.dimen.pa_travel_all_item_card_travel_id_textsize)
            ViewUtil.setMarginsRes(holder.travelActualInfoLayout, -1, R.dimen.pa_travel_all_item_card_station_departure_margin_top, -1, -1)
            ViewUtil.setTextSizeRes(holder.travelDepartureTimeView, R.dimen.pa_travel_all_item_card_time_textsize)
            ViewUtil.setMarginsRes(holder.travelDepartureStationView, -1, -1, -1, R.dimen.pa_travel_all_item_card_station_margin_bottom)
            ViewUtil.setTextSizeRes(holder.travelDepartureStationView, R.dimen.pa_travel_all_item_card_station_textsize)
            ViewUtil.setPaddingsRes(holder.travelSelectArrivalLayout, -1, R.dimen.pa_travel_all_item_card_select_arrival_margin_top, -1, R.dimen.pa_travel_all_item_card_select_arrival_margin_bottom)
            ViewUtil.setTextSizeRes(holder.travelSelectArrivalTextView, R.dimen.pa_travel_all_item_card_select_arrival_textsize)
            ViewUtil.setSizeRes(R.dimen.pa_travel_all_item_card_select_arrival_icon_width, R.dimen.pa_travel_all_item_card_select_arrival_icon_height, holder.travelSelectArrivalImageView)
            ViewUtil.setMarginsRes(holder.travelSelectArrivalImageView, R.dimen.pa_travel_all_item_card_select_arrival_icon_padding, -1, -1, -1)
            ViewUtil.setImageResourceAndRtl(holder.travelSelectArrivalImageView, R.drawable.pa_travel_item_icon_select_arrival_station)
            ViewUtil.setTextSizeRes(holder.travelArrivalTimeView, R.dimen.pa_travel_all_item_card_time_textsize)
            ViewUtil.setMarginsRes(holder.travelArrivalTimeView, -1, R.dimen.pa_travel_all_item_card_station_arrival_margin_top, -1, -1)
            ViewUtil.setTextSizeRes(holder.travelArrivalCrossDayView, R.dimen.pa_travel_all_item_card_crossday_textsize)
            ViewUtil.setMarginsRes(holder.travelArrivalStationView, -1, -1, -1, R.dimen.pa_travel_all_item_card_station_margin_bottom)
            ViewUtil.setTextSizeRes(holder.travelArrivalStationView, R.dimen.pa_travel_all_item_card_station_textsize)
            ViewUtil.setMarginsRes(holder.travelArrivalUpdateArrowLayout, R.dimen.pa_travel_all_item_card_arrival_select_icon_margin_start, -1, -1, -1)
            ViewUtil.setImageResourceAndRtl(holder.travelArrivalUpdateArrow, R.drawable.pa_travel_item_update_station_arrow)
            ViewUtil.setMarginsRes(holder.travelDataSourceView, -1, R.dimen.pa_travel_all_item_card_datasource_margin_top, -1, -1)
            ViewUtil.setTextSizeRes(holder.travelDataSourceView, R.dimen.pa_travel_all_item_card_datasource_textsize)
        }

        @JvmStatic
        fun getCardDescriptionResId(cardDescrType: Int): Int {
            return when (cardDescrType) {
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
                13 -> R.string.pa_travel_item_source_train
                14 -> R.string.pa_travel_item_source_hanglv
                15 -> R.string.pa_travel_content_description_list_card_flag_action_bound
                16 -> R.string.pa_travel_content_description_list_card_flag_action_unbind
                17 -> R.string.pa_travel_content_description_list_card_flag_action_manual
                else -> -1
            }
        }

        @JvmStatic
        fun getTravelTypeIconResource(travelType: Int): Int? {
            if (travelType == 1) {
                return R.drawable.pa_ic_travel_type_airplane
            }
            if (travelType == 2) {
                return R.drawable.pa_ic_travel_type_train
            }
            Log.e("Travel.BaseResourceProvider", "requireTravelTypeIconResource failed: unknown travelType: $travelType")
            return null
        }
    }
}
