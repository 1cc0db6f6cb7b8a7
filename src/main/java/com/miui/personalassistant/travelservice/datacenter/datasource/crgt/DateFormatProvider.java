/*
 * Supplies a date formatter chosen by type: 0 gives the one held by ServiceHolder's singleton, and
 * any other value gives a new yyyy-MM-dd formatter.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import functions.NoArgSupplier;
import ve.ServiceHolder;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class DateFormatProvider implements NoArgSupplier {
    public final int type;

    public DateFormatProvider(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // Any nonzero type, negatives included, falls to the default branch.
        switch (this.type) {
            case 0:
                return ServiceHolder.getInstance().getFormatter();
            default:
                return DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA);
        }
    }
}
