// Stand-in for miui.provider.ExtraCalendarContracts: the calendar's holiday table contract.
package miui.provider;

import android.net.Uri;

public class ExtraCalendarContracts {
    public static final class HolidayContracts {
        public static final Uri HOLIDAY_CONTENT_URI = Uri.parse("content://com.android.calendar/holiday");
    }
}
