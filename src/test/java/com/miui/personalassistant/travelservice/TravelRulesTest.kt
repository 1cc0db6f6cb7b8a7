package com.miui.personalassistant.travelservice

import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo.SmsTravelInfoFromServerFlightInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.focusnotification.TravelEvent
import com.miui.personalassistant.travelservice.focusnotification.getLocalNotificationStatus
import com.miui.personalassistant.travelservice.util.GeofenceMonitor
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The rules a trip's reminder rests on: when a flight gets a notification, and when events wait. */
@RunWith(RobolectricTestRunner::class)
class TravelRulesTest {
    private val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    private fun at(secondsFromNow: Long): String =
        LocalDateTime.ofInstant(Instant.now().plusSeconds(secondsFromNow), ZoneId.systemDefault()).format(format)

    private fun flight(departsIn: Long, boardState: Int = 0, withServerInfo: Boolean = true) = SmsTravelInfo().apply {
        travelType = 1
        transportationNo = "CA1831"
        if (withServerInfo) {
            flightInfoFromServer = SmsTravelInfoFromServerFlightInfo(
                depPlanTime = at(departsIn), arrPlanTime = at(departsIn + 7200), boardState = boardState
            )
        }
    }

    @Test
    fun aFlightIsRemindedTwoDaysAndThreeOrTwoHoursAhead_boardingAndArrivalWin() {
        assertEquals(10000, getLocalNotificationStatus(flight(172_800)))
        assertEquals(10300, getLocalNotificationStatus(flight(10_800)))
        assertEquals(10300, getLocalNotificationStatus(flight(7_200)))
        // Between the windows, or a day ahead, nothing is due.
        assertEquals(-1, getLocalNotificationStatus(flight(9_000)))
        assertEquals(-1, getLocalNotificationStatus(flight(86_400)))
        assertEquals(10600, getLocalNotificationStatus(flight(9_000, boardState = 2)))
        assertEquals(10900, getLocalNotificationStatus(flight(-10_000, boardState = 1)))
        // Without the server's flight data a flight never notifies.
        assertEquals(-1, getLocalNotificationStatus(flight(10_800, withServerInfo = false)))
    }

    @Test
    fun aFlightInTheAirRefreshesWhenItLands_theDelayInMilliseconds() {
        // Took off ten minutes ago and lands in 6600 s: the refresh is scheduled that far ahead.
        val delay = flight(-600).getDelayRefreshTimeDuringTravel(System.currentTimeMillis() / 1000)
        assertTrue(delay.toString(), delay in 6_590_000L..6_600_000L)
    }

    @Test
    fun stationAndStatusEventsWaitAMinuteWhileThePolicyIsOn_aShorterWaitReplacesALongerOne() {
        val repository = TravelDataRepository(TravelCpInfoHolder(), GeofenceMonitor(null))
        val listener = repository.travelEventListener

        repository.dealLanguageChange(TravelEvent(1004))
        assertEquals(60_000L, listener.refreshDelayMs)
        assertTrue(listener.refreshPending.get())

        // 1007 is never delayed: it replaces the pending one-minute refresh.
        repository.dealLanguageChange(TravelEvent(1007))
        assertEquals(0L, listener.refreshDelayMs)

        // 1006 waits but is no status change; the shorter pending refresh stays.
        repository.dealLanguageChange(TravelEvent(1006))
        assertEquals(0L, listener.refreshDelayMs)
        assertFalse(listener.refreshPending.get())

        // With the policy off, a station event refreshes at once.
        TravelMMKVHelper.getInstance().put(false, "key_travel_event_delay_refresh_enabled", false)
        try {
            val other = TravelDataRepository(TravelCpInfoHolder(), GeofenceMonitor(null))
            other.dealLanguageChange(TravelEvent(1004))
            assertEquals(0L, other.travelEventListener.refreshDelayMs)
        } finally {
            TravelMMKVHelper.getInstance().put(true, "key_travel_event_delay_refresh_enabled", false)
        }
    }
}
