/*
 * Builds NumberFormat instances that always print exactly the given number of fraction digits.
 * getFormattedAmount uses one shared formatter built for Locale.CHINA with two digits, so 1234.5
 * becomes "1,234.50".
 */
package com.miui.personalassistant.stock.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatUtils {

    private static final String TAG = "NumberFormatUtil";
    private static final int DECIMAL_DEFAULT_COUNT = 2;

    private static NumberFormat sDefaultInstance = getInstance(Locale.CHINA, DECIMAL_DEFAULT_COUNT);

    public static NumberFormat getInstance(Locale locale, int decimalDigitsCount) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(decimalDigitsCount);
        format.setMaximumFractionDigits(decimalDigitsCount);
        return format;
    }

    public static String getFormattedAmount(double amount) {
        return sDefaultInstance.format(amount);
    }
}
