/*
 * Parses a date by trying each pattern in turn with one lenient SimpleDateFormat, and returns the
 * first result that consumes the whole input. A pattern ending in "ZZ" is cut to a single Z, and
 * colon-separated offsets in the input are rewritten without the colon so that Z can read them.
 * When no pattern fits, a ParseException is thrown.
 */
package app.util.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateParser {
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    public static Date parse(String dateStr, String[] parsePatterns) throws ParseException {
        if (dateStr == null) {
            throw new IllegalArgumentException("Date and Patterns must not be null");
        }
        SimpleDateFormat parser = new SimpleDateFormat();
        parser.setLenient(true);
        ParsePosition pos = new ParsePosition(0);
        int i = 0;
        while (i < parsePatterns.length) {
            String pattern = parsePatterns[i];
            if (parsePatterns[i].endsWith("ZZ")) {
                pattern = pattern.substring(0, pattern.length() - 1);
            }
            parser.applyPattern(pattern);
            // A partial match by an earlier pattern leaves the index advanced, so it must be
            // reset.
            pos.setIndex(0);
            String input = dateStr;
            if (parsePatterns[i].endsWith("ZZ")) {
                // Turn every "+HH:MM" / "-HH:MM" offset into "+HHMM" / "-HHMM" before parsing
                input = dateStr;
                int signIndex = indexOfSignChars(input, 0);
                while (true) {
                    int signIndex2 = signIndex;
                    if (signIndex2 < 0) {
                        break;
                    }
                    input = reformatTimezone(input, signIndex2);
                    // Searching resumes one past the last sign, so each sign is checked once and
                    // the loop ends.
                    signIndex = indexOfSignChars(input, signIndex2 + 1);
                }
            }
            Date date = parser.parse(input, pos);
            // Requiring the index to reach the end rejects matches that leave trailing text.
            if (date != null && pos.getIndex() == input.length()) {
                return date;
            }
            i++;
        }
        // Also reached at once when the pattern array is empty.
        throw new ParseException("Unable to parse the date: " + dateStr, -1);
    }

    // Looks for a '+' first and only falls back to '-' when there is none
    private static int indexOfSignChars(String str, int fromIndex) {
        if (str.length() == 0) {
            return -1;
        }
        int plusIndex = str.indexOf('+', fromIndex);
        return plusIndex >= 0 ? plusIndex : str.indexOf('-', fromIndex);
    }

    /**
     * Drops the colon only from a sign, two digits, colon, two digits run, so "+05:30" becomes
     * "+0530". Any other text, or a run cut short by the end of the string, is returned unchanged.
     */
    private static String reformatTimezone(String str, int index) {
        if (index < 0 || index + 5 >= str.length() || !Character.isDigit(str.charAt(index + 1)) || !Character.isDigit(str.charAt(index + 2)) || str.charAt(index + 3) != ':' || !Character.isDigit(str.charAt(index + 4)) || !Character.isDigit(str.charAt(index + 5))) {
            return str;
        }
        return new StringBuffer().append(str.substring(0, index + 3)).append(str.substring(index + 4)).toString();
    }
}
