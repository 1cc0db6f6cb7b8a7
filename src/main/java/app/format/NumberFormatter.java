/*
 * Formats an int as a decimal string left-padded with '0' to a minimum width, then rewrites its
 * ASCII digits into the default locale's digits. The default locale and its zero digit are cached
 * in static fields and refreshed only when the default locale changes, so a DecimalFormatSymbols
 * is built only on a locale change.
 */
package app.format;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import miuix.core.util.v_2;

public final class NumberFormatter {
    public static Locale locale = Locale.getDefault();
    public static char zeroDigit = new DecimalFormatSymbols(locale).getZeroDigit();

    // Zero-pads the number to the given width and maps its digits to the locale's zero digit.
    public static String formatZeroPadded(int digits, int number) {
        boolean isNegative;
        int maxDigits;
        Locale locale = Locale.getDefault();
        char zeroDigit;
        String value;
        if (locale == null) {
            throw new NullPointerException("locale == null");
        } else {
            if (!locale.equals(NumberFormatter.locale)) {
                zeroDigit = new DecimalFormatSymbols(locale).getZeroDigit();
                NumberFormatter.zeroDigit = zeroDigit;
                NumberFormatter.locale = locale;
            } else {
                zeroDigit = NumberFormatter.zeroDigit;
            }
            isNegative = false;
            StringBuilder builder = (StringBuilder) v_2.c.a();
            if (number < 0) {
                isNegative = true;
                number = -number;
            }
            // The minus sign counts toward the width: formatZeroPadded(3, -7) leaves two places
            // for digits and yields "-07".
            maxDigits = digits;
            if (isNegative) {
                maxDigits = digits - 1;
                builder.append('-');
            }
            // From five digits up the length comes from the string form; below that the nested
            // comparisons count digits without building a string.
            if (number >= 10000) {
                String string = Integer.toString(number);
                digits = string.length();
                while (digits < maxDigits) {
                    builder.append('0');
                    digits++;
                }
                builder.append(string);
            } else {
                if (number < 1000) {
                    if (number < 100) {
                        if (number < 10) {
                            digits = 1;
                        } else {
                            digits = 2;
                        }
                    } else {
                        digits = 3;
                    }
                } else {
                    digits = 4;
                }
                // Pads only while shorter than the width and never truncates, so
                // formatZeroPadded(2, 12345) returns "12345" and formatZeroPadded(4, 42) returns
                // "0042".
                while (digits < maxDigits) {
                    builder.append('0');
                    digits++;
                }
                builder.append(number);
            }
            value = builder.toString();
            v_2.c.d(builder);
        }

        if (zeroDigit != '0') {
            digits = value.length();
            // Offset from ASCII '0' to the locale's zero digit; adding it moves each ASCII digit
            // into the locale's run of ten digits, so with zero digit U+0660 the character '5'
            // becomes U+0665, while '-' passes through unchanged.
            number = zeroDigit - 48;
            StringBuilder sb = (StringBuilder) v_2.c.a();
            for (maxDigits = 0; maxDigits < digits; ++maxDigits) {
                char ch = value.charAt(maxDigits);
                if (ch >= '0' && ch <= '9') {
                    ch += number;
                }
                sb.append(ch);
            }
            value = sb.toString();
            v_2.c.d(sb);
        }

        return value;
    }
}
