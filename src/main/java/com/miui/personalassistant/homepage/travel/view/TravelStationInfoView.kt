/*
 * Shows a station's planned and actual times and its name, and lets the user pick a station from a
 * popup list. Three modes decide the layout: info shows times and name, station selection shows
 * only a selector row, and fine adds a selected-station icon and makes the name row clickable.
 * applyTravelMode switches the rows and creates or drops the TravelPopupCallback. onClick builds a
 * TravelPopupListWindow from that callback once, then anchors it under the clicked row and
 * attaches it to the host window's decor view on every open.
 */
package com.miui.personalassistant.homepage.travel.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.card.StationInfoView
import com.miui.personalassistant.travelservice.card.StationSelector
import com.miui.personalassistant.utils.ReflectUtils
import listener.TravelPopupClickListener
import listener.TravelStationTouchListener
import selector.TravelPopupCallback
import ui.ext.setGone
import ui.ext.setVisible
import widget.StyleableIds

@SuppressLint("ClickableViewAccessibility")
class TravelStationInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(
    context, attrs
), View.OnClickListener, StationInfoView {

    override val plannedTimeView: TextView
    private val actualTimeView: TextView
    private val stationNameView: TextView

    override val crossDayView: TextView
    private val timeContainer: LinearLayout
    private val nameContainer: LinearLayout
    private val selectStationContainer: LinearLayout
    /**
     * Made visible in fine mode and gone in info mode; station selection mode leaves it as it was.
     */
    private val selectedStationIcon: ImageView

    //处理精细卡片时弹出站点选择的UI
    private var popupCallback: TravelPopupCallback? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.pa_layout_travel_station_info_view, this)
        plannedTimeView = requireViewById(R.id.travel_station_planned_time)
        timeContainer = requireViewById(R.id.travel_station_time_container)
        nameContainer = requireViewById(R.id.travel_station_name_container)
        selectStationContainer = requireViewById(R.id.travel_station_select_station_container)
        actualTimeView = requireViewById(R.id.travel_station_actual_time)
        actualTimeView.isSelected = true
        crossDayView = requireViewById(R.id.travel_station_arrival_cross_days)
        stationNameView = requireViewById(R.id.travel_station_name)
        stationNameView.isSelected = true
        selectedStationIcon = requireViewById(R.id.travel_station_selected_station_icon)
        selectStationContainer.setOnClickListener(this)
        selectStationContainer.setOnTouchListener(TravelStationTouchListener(this))
        // Index 0 of attrsGroup12 is read as the flag for showing the cross-day label. It defaults
        // to false when absent.
        context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup12).apply {
            if (getBoolean(0, false)) {
                crossDayView.setVisible()
            } else {
                crossDayView.setGone()
            }
        }.recycle()
        // Applies the current gravity to the children here, because a setGravity call from the
        // LinearLayout constructor may have run before these fields were assigned.
        setInfoGravity(gravity)
        switchTravelMode(this, TRAVEL_MODE_INFO)
    }


    /**
     * A true forArrival returns actualTimeView with the small text size; false or null returns
     * stationNameView. getStationTimeView maps the other way round with the large size, so
     * whichever of the two is called last fixes the size of the shared actualTimeView.
     */
    override fun getStationDateView(forArrival: Boolean?): TextView {
        return if (forArrival == true) {
            val resInteger =
                context.resources.getInteger(R.integer.pa_travel_actual_time_small_size).toFloat()
            actualTimeView.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, resInteger)
            }
        } else {
            stationNameView
        }
    }

    override fun getStationTimeView(forArrival: Boolean?): TextView {
        return if (forArrival == true) {
            stationNameView
        } else {
            val resInteger =
                context.resources.getInteger(R.integer.pa_travel_actual_time_large_size).toFloat()
            actualTimeView.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, resInteger)
            }
        }
    }

    /**
     * False only while the view is in station selection mode.
     */
    override fun isPlannedTimeVisible(): Boolean {
        return TRAVEL_MODE_SELECT_STATION != travelMode
    }

    /**
     * Null until station selection mode has created the callback, and null again after info mode
     * clears it.
     */
    override val stationSelector: StationSelector? get() {
        return popupCallback
    }

    override fun applyTravelMode(mode: Int) {
        super.applyTravelMode(mode)
        selectedStationIcon.also {
            nameContainer.let { stationNameContainer ->
                selectStationContainer.let { selectStationContainer ->
                    when (mode) {
                        TRAVEL_MODE_INFO -> {
                            // Dropping the callback makes stationSelector return null until
                            // station selection mode creates a new one.
                            popupCallback = null
                            selectStationContainer.setGone()
                            timeContainer.setVisible()
                            stationNameContainer.setVisible()
                            it.setGone()
                            stationNameContainer.setOnClickListener(null)
                        }

                        TRAVEL_MODE_SELECT_STATION -> {
                            // Reuses an existing callback, so a popup window already built for it
                            // is kept.
                            popupCallback ?: TravelPopupCallback(context).also { callback ->
                                popupCallback = callback
                            }
                            selectStationContainer.setVisible()
                            timeContainer.setGone()
                            stationNameContainer.setGone()
                        }

                        // Fine mode keeps whatever callback exists. If station selection never
                        // ran, the name row is clickable but onClick finds no callback and does
                        // nothing.
                        TRAVEL_MODE_FINE -> {
                            selectStationContainer.setGone()
                            timeContainer.setVisible()
                            stationNameContainer.setVisible()
                            it.setVisible()
                            stationNameContainer.setOnClickListener(this)
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    fun refreshTextColors() {
        plannedTimeView.setTextColor(context.getColor(R.color.pa_travel_small_text_color))
        crossDayView.setTextColor(context.getColor(R.color.pa_travel_small_text_color))
        actualTimeView.setTextColor(context.getColor(R.color.pa_travel_large_text_color))
        stationNameView.setTextColor(context.getColor(R.color.pa_travel_medium_text_color))
    }

    /**
     * Only the selector row and the name row open the popup, and only while a callback exists.
     */
    override fun onClick(v: View?) {
        if (v == selectStationContainer || v == nameContainer) {
            popupCallback?.apply {
                refresh(false)
                // The window is built once per callback and then reused. Its width and maximum
                // height come from dimensions, and its content is the callback's station list.
                if (popupWindow == null) {
                    val context2 = context
                    val decorView = host.window.decorView
                    popupWindow = TravelPopupListWindow(context2, null).apply {
                        setBackgroundColor(ContextCompat.getColor(context2, R.color.pa_black_30))
                        setOnClickListener(
                            TravelPopupClickListener(
                                this, 0
                            )
                        )
                        parentContainer = decorView as? ViewGroup
                        setContentView(
                            stationListView,
                            context.resources
                                .getDimensionPixelOffset(R.dimen.pa_travel_select_station_popup_window_width),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        setContentViewMaxHeight(
                            context.resources
                                .getDimensionPixelOffset(R.dimen.pa_travel_select_station_popup_window_max_height)
                        )
                    }
                }
                // Recomputed on every open, so the popup follows the clicked row's current
                // position.
                popupWindow?.setAnchorView(v)
                popupWindow?.also { travelPopupListWindow ->
                    travelPopupListWindow.parentContainer?.removeView(travelPopupListWindow)
                    // With no content, the window stays detached and nothing is shown.
                    if (travelPopupListWindow.contentView == null) {
                        Log.i("TravelPopupListWindow", "show: childView is null")
                        return@also
                    }
                    travelPopupListWindow.parentContainer?.addView(travelPopupListWindow)
                    travelPopupListWindow.contentView?.let { contentView ->
                        ReflectUtils.invokeCachedMethod<Any>(
                            View::class.java,
                            contentView,
                            "requestAccessibilityFocus",
                            Void::class.java,
                            null
                        )
                    }
                    // When this enter animation ends, it only arms the window's pending-removal
                    // flag. The next animation end on the window removes it.
                    travelPopupListWindow.startAnimation(
                        AnimationUtils.loadAnimation(
                            travelPopupListWindow.context,
                            R.anim.pa_anim_travel_popup_window_enter
                        )
                    )
                    travelPopupListWindow.contentView?.startAnimation(
                        AnimationUtils.loadAnimation(
                            travelPopupListWindow.context,
                            R.anim.pa_anim_travel_popup_window_child_enter
                        )
                    )
                }
            }
        }
    }


    /**
     * LinearLayout's constructor may call setGravity before the init block has assigned the child
     * views. The children are therefore touched only once inflateFinished is true.
     */
    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        if (inflateFinished) setInfoGravity(gravity)
    }

    override fun showStationInfo() {
        switchTravelMode(this, TRAVEL_MODE_FINE)
    }

    override fun hideStationInfo() {
        switchTravelMode(this, TRAVEL_MODE_INFO)
    }

    private fun setInfoGravity(gravity: Int) {
        plannedTimeView.setGravity(gravity)
        actualTimeView.setGravity(gravity)
        stationNameView.setGravity(gravity)
        timeContainer.setGravity(gravity)
    }

    override fun setPlannedTimeViewVisible(visible: Boolean) {
        if (visible) {
            plannedTimeView.setVisible()
        } else {
            plannedTimeView.setGone()
        }
    }

    override fun showStationSelector() {
        switchTravelMode(this, TRAVEL_MODE_SELECT_STATION)
    }

    companion object {

        /**
         * Mode values passed to switchTravelMode and matched in applyTravelMode.
         */
        const val TRAVEL_MODE_INFO = 100
        const val TRAVEL_MODE_SELECT_STATION = 101
        const val TRAVEL_MODE_FINE = 102
        const val STATE_NONE = 0
    }
}
