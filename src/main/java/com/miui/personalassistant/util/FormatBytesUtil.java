/*
 * Turns byte counts into short size strings by picking B, K, M or G from 1024-based thresholds,
 * dividing into a double, and passing the value to one of three formatters. textFormat and
 * textFormatBySpace shorten large values and append the unit directly or after a slash, while
 * textFormatAlwaysWithPoint keeps the requested decimals. The unit strings are mutable public
 * statics read on every call, so reassigning one changes all later output.
 */
package com.miui.personalassistant.util;

public class FormatBytesUtil {
    public static final long KB = 1024L;
    public static final long MB = KB * KB;
    public static final long GB = KB * MB;

    public static String UNIT_B = "B";
    public static String UNIT_KB = "K";
    public static String UNIT_MB = "M";
    public static String UNIT_GB = "G";

    public static String[] trafficUnitArray() {
        String[] chars = {UNIT_MB, UNIT_GB};
        return chars;
    }

    /**
     * Always divides by MB with precision 0, so 1.5 MB (1572864 bytes) gives "2M" and anything
     * under half a megabyte gives "0M".
     */
    public static String formatBytesByMB(long bytes) {
        double value = ((double) bytes) * 1 / MB;
        String unit = UNIT_MB;

        return textFormat(value, unit, 0);
    }

    public static String formatBytes(long bytes, int precision) {
        double value;
        String unit;
        // Example: 1536 bytes falls in the KB branch, value 1.5, and precision 1 yields "1.5K";
        // values under 1024 ignore precision and print as whole bytes.
        if (bytes < KB) {
            value = ((double) bytes) * 1;
            unit = UNIT_B;
        } else if (bytes < MB) {
            value = ((double) bytes) * 1 / KB;
            unit = UNIT_KB;
        } else if (bytes < GB) {
            value = ((double) bytes) * 1 / MB;
            unit = UNIT_MB;
        } else {
            value = ((double) bytes) * 1 / GB;
            unit = UNIT_GB;
        }

        return textFormat(value, unit, precision);
    }

    public static String[] formatBytesSplited(long bytes) {

        String[] strings = new String[2];
        double value;
        if (bytes < KB) {
            value = ((double) bytes) * 1;
            strings[1] = UNIT_B;
            // Values under 1 KB return early with no decimals. The unit goes only in slot 1, so
            // slot 0 holds the whole number alone.
            return new String[] {String.format("%d", (int) value), strings[1]};
        } else if (bytes < MB) {
            value = ((double) bytes) * 1 / KB;
            strings[1] = UNIT_KB;

        } else if (bytes < GB) {
            value = ((double) bytes) * 1 / MB;
            strings[1] = UNIT_MB;

        } else {
            value = ((double) bytes) * 1 / GB;
            strings[1] = UNIT_GB;

        }

        // The unit is passed as null so slot 0 stays numeric; precision 2 applies only below 99.5,
        // e.g. 1.5 MB gives {"1.50", "M"} and 512 KB gives {"512.0", "K"}.
        strings[0] = textFormat(value, null, 2);

        return strings;
    }

    public static String formatBytes(long bytes) {
        double value;
        String unit;
        // Precision stays 1 for bytes and KB and becomes 2 for MB and GB; for example, 5 MB gives
        // "5.00/M".
        int precision = 1;
        if (bytes < KB) {
            value = ((double) bytes) * 1;
            unit = UNIT_B;
        } else if (bytes < MB) {
            value = ((double) bytes) * 1 / KB;
            unit = UNIT_KB;
        } else if (bytes < GB) {
            value = ((double) bytes) * 1 / MB;
            unit = UNIT_MB;
            precision = 2;
        } else {
            value = ((double) bytes) * 1 / GB;
            unit = UNIT_GB;
            precision = 2;
        }
        return textFormatBySpace(value, unit, precision);
    }

    public static String formatBytesNoUint(long bytes) {
        double value;
        // The KB and MB boundaries are inclusive here, so exactly 1024 bytes stays in the first
        // branch and prints "1024" by the above-999.5 rule, while 500 bytes prints "500.0".
        if (bytes <= KB) {
            value = (bytes) * 1;
        } else if (bytes <= MB) {
            value = (double) bytes * 1 / KB;
        } else if (bytes < GB) {
            value = (double) bytes * 1 / MB;
        } else {
            value = (double) bytes * 1 / GB;
        }
        return textFormat(value, null, 1);
    }

    public static String formatBytesWithUintLong(long bytes) {
        // Long division truncates, so 1.9 MB gives "1M" and anything under 1 MB gives "0M".
        String formated = String.valueOf(bytes/MB)+ UNIT_MB;
        return formated;
    }

    public static String formatBytesNoUintLong(long bytes) {
        String formated = String.valueOf(bytes/MB);
        return formated;
    }

    public static String textFormat(double value, String unit, int precision) {
        // Byte values and values above 999.5 are cast to int, which truncates, so 1023.9 prints
        // "1023"; between 99.5 and 999.5 one decimal is forced; otherwise "%.0" plus precision
        // builds the pattern, e.g. precision 2 gives "%.02f". String.format uses the default
        // locale, so the decimal mark can differ.
        String text = UNIT_B.equals(unit) || value >999.5 ? String.format("%d", (int) value) :
                    value > 99.5?String.format("%.01f", value):
                               String.format("%." + 0+precision + "f", value) ;

        if (unit != null) {
            text += unit;
        }

        return text;
    }

    public static String textFormatBySpace(double value, String unit, int precision){
        String text = UNIT_B.equals(unit) || value >999.5 ? String.format("%d", (int) value) :
                value > 99.5?String.format("%.01f", value):
                String.format("%." + 0+precision + "f", value) ;

        if (unit != null) {
            // Number rules match textFormat; only the unit is prefixed with a slash.
            text += "/"+unit;
        }

        return text;
    }

    public static String textFormatAlwaysWithPoint(double value, String unit, int precision) {
        StringBuilder builder = new StringBuilder(16);
        // No size thresholds apply here, so 1500.25 at precision 2 stays "1500.25".
        boolean isBytes = UNIT_B.equals(unit);
        if(isBytes) {
            builder.append("%d");
        }else {
            // always show precision
            builder.append("%.0").append(precision).append("f");
        }

        // %d needs an integral argument
        String text = isBytes ? String.format(builder.toString(), (int) value)
                : String.format(builder.toString(), value);

        if (unit != null) {
            text += unit;
        }

        return text;
    }

    public static String[] formatBytesArray(long kbType, int decString) {
        double value;
        String[] list =new String[2];
        if (kbType < KB) {
            value = ((double) kbType) * 1;
            list[1] = UNIT_B;
            // Because the unit passed below is null, zero decimals go through the "%.00f" pattern,
            // so 700 bytes gives {"700", "B"}.
            decString = 0;
        } else if (kbType < MB) {
            value = ((double) kbType) * 1 / KB;
            list[1] = UNIT_KB;
        } else if (kbType < GB) {
            value = ((double) kbType) * 1 / MB;
            list[1] = UNIT_MB;
        } else {
            value = ((double) kbType) * 1 / GB;
            list[1] = UNIT_GB;
        }

        // For example, 2.5 GB with decString 1 gives {"2.5", "G"}.
        list[0] = textFormatAlwaysWithPoint(value, null, decString);
        return list;
    }
}
