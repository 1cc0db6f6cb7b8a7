package com.miui.personalassistant.travelservice.card

import android.widget.TextView

interface TrainCardView {
    /** The 12306 gate and seat layout. */
    fun showTrainBoardingInfo()
    /** Two services: the train's check point and seat. */
    fun showTrainServices()
    /** Three services: the flight's counter or carousel, gate and the like. */
    fun showFlightServices()
    fun hideBoardingServices()
    val trainSeatView: TextView
    val trainGateView: TextView
    val boardingServices: Array<BoardingServiceView>
    /** True when the current layout shows any service views. */
    fun hasBoardingServices(): Boolean = boardingServices.isNotEmpty()
}
