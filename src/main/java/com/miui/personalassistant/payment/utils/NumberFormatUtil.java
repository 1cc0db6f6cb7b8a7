package com.miui.personalassistant.payment.utils;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class NumberFormatUtil {
    private static final String TAG = "NumberFormatUtil";

    private static final int DECIMAL_DEFAULT_COUNT = 2;

    /**
     * Uses Chinese grouping with exactly two decimals, so 1234.5 formats as "1,234.50".
     */
    private static NumberFormat sDefaultInstance = getInstance(Locale.CHINA, DECIMAL_DEFAULT_COUNT);
    private static String mDefaultCurrencyCode = Currency.getInstance(Locale.CHINA).getCurrencyCode();

    public static NumberFormat getInstance(Locale locale, int decimalDigits) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        numberFormat.setMinimumFractionDigits(decimalDigits);
        numberFormat.setMaximumFractionDigits(decimalDigits);
        return numberFormat;
    }

    /**
     * get formatted amount of default locale(CHINA)
     */
    public static String getFormattedAmount(double d) {
        return sDefaultInstance.format(d);
    }

    public static String getDefaultCurrencyCode() {
        return mDefaultCurrencyCode;
    }

    /**
     * parse amount from string
     * <p/>
     * throws {@link NumberFormatException} if amount is invalid
     */
    public static double parseAmountString(String sAmount) {
        // Only digits and dots are kept, so "¥1,234.00" parses as 1234.0 and "-12.5" as positive
        // 12.5. No digits, or two dots, throws NumberFormatException.
        char[] chars = sAmount.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : chars) {
            if (c >= '0' && c <= '9' || c == '.') {
                builder.append(c);
            }
        }
        return Double.parseDouble(builder.toString());
    }

    public static String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }

    public static String getDefaultCurrencyUnit(Context context) {
        return context.getString(R.string.currency_china);
    }

    /**
     * get currency unit from {@code currencyCode}
     *
     * @param context      {@link Context}
     * @param currencyCode Three-letter currency code according to ISO 4217
     */
    public static String getCurrencyUnit(Context context, String currencyCode) {
        // A null or empty code also maps to the Chinese unit string.
        if ("CNY".equals(currencyCode) || TextUtils.isEmpty(currencyCode)) {
            return context.getString(R.string.currency_china);
        } else {
            // Currency.getInstance throws IllegalArgumentException for a code it does not know.
            return Currency.getInstance(currencyCode).getDisplayName();
        }
    }
    public static boolean equal(double a, double b) {
        // Uses a fixed absolute tolerance of 1e-6, not a relative one.
        return Math.abs(a - b) < 0.000001;
    }

    /**
     * The tiers test truncated quotients, so negative amounts always fall through to the
     * two-decimal default. A null amount throws on unboxing.
     */
    public static String getFormatedLargeAmount(Context context,Double originAmount){
        String amountText;
        //if amount is over ten million: divide by 1000, zero place precision, and put it into the ten million format string.
        if (  (int)(originAmount/10000000) > 0 ){
            // For example, 12,345,678 becomes 12345.678 and is formatted as "12,346" before going
            // into the string.
            amountText = context.getString(R.string.amount_ten_million_format,getInstance(Locale.CHINA, 0).format(originAmount/1000d));
        } else if (  (int)(originAmount/1000000) > 0 ){
            //if amount a over one million (did not exceed ten million ).the formated Rules: float(to Actual value) to Zero place precision,.
            amountText = getInstance(Locale.CHINA, 0).format(originAmount.intValue());
        } else if (  (int)(originAmount/100000) > 0 ){
            //if amount a over one hundred thousand (did not exceed one million ).the formated Rules: float(to Actual value) to one place precision,.
            amountText = getInstance(Locale.CHINA, 1).format(originAmount);
        } else {
            amountText = NumberFormatUtil.getFormattedAmount(originAmount);
        }
        return  amountText;
    }
}
