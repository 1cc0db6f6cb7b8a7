/*
 * Holds the boarding row of a travel card and switches among three integer modes. Mode 201 shows
 * the start and end service views, 202 shows start, middle and end, and 200 hides them and shows
 * the gate and seat block instead. The TrainCardView show methods route through switchTravelMode,
 * and boardingServices returns the views that match the current mode. The group enters mode 201
 * once inflation completes.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.card.BoardingServiceView
import com.miui.personalassistant.travelservice.card.TrainCardView
import ui.ext.setGone as gone
import ui.ext.setVisible as visible

class TravelBoardingServiceGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs),
    TrainCardView {
    lateinit var serviceViewStart: TravelBoardingServiceView
    lateinit var serviceViewMiddle: TravelBoardingServiceView
    lateinit var serviceViewEnd: TravelBoardingServiceView

    lateinit var groupDivider: View
    private lateinit var train12306BoardingView: View
    lateinit var boardingGate: TextView
    lateinit var train12306GateView: TextView
    lateinit var train12306SeatView: TextView

    /**
     * Returns an empty array and logs a warning for any mode other than 201 and 202, including
     * 200, where the service views are hidden.
     */
    override val boardingServices: Array<BoardingServiceView> get() {
        return when (travelMode) {
            201 -> arrayOf(serviceViewStart, serviceViewEnd)
            202 -> arrayOf(
                serviceViewStart,
                serviceViewMiddle,
                serviceViewEnd
            )
            else -> {
                Log.w(TAG, "getBoardingServices: $travelMode")
                return emptyArray()
            }
        }
    }

    override val trainGateView: TextView get() = train12306GateView

    override val trainSeatView: TextView get() = train12306SeatView

    override fun showTrainServices() {
        switchTravelMode(this, 201)
    }

    override fun showTrainBoardingInfo() {
        switchTravelMode(this, 200)
    }

    override fun showFlightServices() {
        switchTravelMode(this, 202)
    }

    /**
     * Reflects the visibility of the whole group, not of the gate and seat block, so it is also
     * true in modes 201 and 202.
     */
    fun isTrainInfoShown() = visibility == VISIBLE

    /**
     * Hides the whole group without changing travelMode, so boardingServices still returns the
     * views for the last mode.
     */
    override fun hideBoardingServices() {
        gone()
    }

    /**
     * A mode other than 200, 201 or 202 only updates travelMode and leaves visibility unchanged;
     * each handled branch makes the group visible again, undoing hideBoardingServices.
     */
    override fun applyTravelMode(mode: Int) {
        super.applyTravelMode(mode)
        when (mode) {
            201 -> {
                visible()
                // The gate block is hidden explicitly so that switching away from mode 200 does
                // not leave it shown.
                train12306BoardingView.gone()
                serviceViewStart.visible()
                serviceViewMiddle.visible()
                serviceViewEnd.visible()
                serviceViewMiddle.gone()
            }
            /** show 3 train info */
            202 -> {
                visible()
                train12306BoardingView.gone()
                serviceViewStart.visible()
                serviceViewMiddle.visible()
                serviceViewEnd.visible()
            }
            200 -> {
                visible()
                serviceViewStart.gone()
                serviceViewMiddle.gone()
                serviceViewEnd.gone()
                train12306BoardingView.visible()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        serviceViewStart = requireViewById(R.id.travel_boarding_service_view_start)
        serviceViewMiddle = requireViewById(R.id.travel_boarding_service_view_middle)
        serviceViewEnd = requireViewById(R.id.travel_boarding_service_view_end)
        groupDivider = requireViewById(R.id.travel_boarding_service_group_view_divider)
        train12306BoardingView = requireViewById(R.id.travel_boarding_service_view_train_layout)
        boardingGate = requireViewById(R.id.travel_boarding_service_gate)
        train12306GateView = requireViewById(R.id.travel_boarding_service_gate_info)
        train12306SeatView = requireViewById(R.id.travel_boarding_service_seat_info)
        // init marquee
        train12306GateView.isSelected = true
        train12306SeatView.isSelected = true

        // Runs after every field is bound, because applyTravelMode touches them, so the group
        // starts visible in mode 201.
        showTrainServices()
    }

    companion object {
        private const val TAG = "TravelBoardingServiceGroupView"
    }
}
