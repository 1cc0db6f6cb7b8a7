/*
 * Supplier that builds a new DateTimeFormatter for 24-hour hour and minute text in the China
 * locale on every call.
 */
package com.miui.personalassistant.travelservice.util;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import functions.NoArgSupplier;

public final class TimeFormatterSupplier implements NoArgSupplier
{
    @Override
    public final Object invoke()
    {
        return DateTimeFormatter.ofPattern("HH:mm", Locale.CHINA);
    }

    public TimeFormatterSupplier()
    {
    }
}
