package com.miui.personalassistant.travelservice.util;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Builds a new formatter on each call, using the pattern year-month-day with 24-hour hours,
 * minutes and seconds and the CHINA locale.
 */
public final class TravelDateFormatSupplier implements functions.ActionCallback {
    @Override
    public final Object invoke() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }
}
