/*
 * Supplier that builds a new DateTimeFormatter on every call for year-month-day text with 24-hour
 * time to the second, in the China locale.
 */
package com.miui.personalassistant.travelservice.util;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import functions.NoArgSupplier;

public final class FullDateTimeFormatterSupplier implements NoArgSupplier
{
    @Override
    public final Object invoke()
    {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    public FullDateTimeFormatterSupplier()
    {
    }
}
