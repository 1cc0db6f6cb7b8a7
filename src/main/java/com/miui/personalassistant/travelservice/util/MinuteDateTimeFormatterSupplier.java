/*
 * Supplier that builds a new DateTimeFormatter on every call for year-month-day text with 24-hour
 * hours and minutes but no seconds, in the China locale.
 */
package com.miui.personalassistant.travelservice.util;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import functions.NoArgSupplier;

public final class MinuteDateTimeFormatterSupplier implements NoArgSupplier
{
    @Override
    public final Object invoke()
    {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    public MinuteDateTimeFormatterSupplier()
    {
    }
}
