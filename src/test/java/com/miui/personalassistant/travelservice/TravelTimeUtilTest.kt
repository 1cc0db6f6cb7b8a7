package com.miui.personalassistant.travelservice

import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The time rules a trip's times go through (the message receiver dates a month-day trip with
 * toEpochSeconds; cards and notifications show toHourMinute and padTimeComponents).
 */
@RunWith(RobolectricTestRunner::class)
class TravelTimeUtilTest {

    @Test
    fun departureWithMinutesIsReadInTheDeviceZone_emptyIsMinusOne_unreadableIsZero() {
        val expected = LocalDateTime.of(2026, 12, 20, 8, 5).atZone(ZoneId.systemDefault()).toEpochSecond()
        assertEquals(expected, TravelTimeUtil.toEpochSeconds("2026-12-20 08:05"))
        assertEquals(expected, TravelTimeUtil.toEpochSeconds("2026-12-20 08:05:00"))
        assertEquals(-1L, TravelTimeUtil.toEpochSeconds(""))
        assertEquals(-1L, TravelTimeUtil.toEpochSeconds(null))
        // An unpadded month and day don't match the pattern: the parse failure gives 0.
        assertEquals(0L, TravelTimeUtil.toEpochSeconds("2026-1-5 08:05"))
    }

    @Test
    fun shownTimesAreHoursAndMinutes() {
        assertEquals("08:05", TravelTimeUtil.toHourMinute("2026-12-20 08:05:00"))
        assertEquals("21:30", TravelTimeUtil.toHourMinute("21:30:59"))
        // H:m is returned as given, unpadded.
        assertEquals("8:3", TravelTimeUtil.toHourMinute("8:3"))
        assertEquals("", TravelTimeUtil.toHourMinute("tomorrow"))
        assertEquals("09:05:00", TravelTimeUtil.padTimeComponents("9:5:"))
    }
}
