// Stand-in for miui.date.Calendar: a calendar set to the current moment.
package miui.date;

public class Calendar {
    private final java.util.Calendar mCalendar = java.util.Calendar.getInstance();

    public long getTimeInMillis() {
        return mCalendar.getTimeInMillis();
    }
}
