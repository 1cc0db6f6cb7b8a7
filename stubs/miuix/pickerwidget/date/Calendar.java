// Stand-in for miuix.pickerwidget.date.Calendar.
package miuix.pickerwidget.date;

public class Calendar {
}
