/*
 * Shared time spans in hours and milliseconds, plus the broadcast action string for booking
 * everything.
 */
package com.miui.personalassistant.booking;

/**
 * Intent actions & time constants
 */
public interface Constants {

    int TIME_SPAN_24H = 24;
    /**
     * 24 × 3600 × 1000 = 86,400,000, which still fits in an int.
     */
    int TIME_SPAN_24H_MILLIS = TIME_SPAN_24H * 3600 * 1000;
    int TIME_SPAN_5MIN_MILLIS = 5 * 60 * 1000;


    interface IntentDef {
        String ACTION_BOOK_ALL = "com.miui.personalassistant.BOOK_ALL";
    }
}
