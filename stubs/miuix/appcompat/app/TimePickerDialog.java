// Stand-in for miuix.appcompat.app.TimePickerDialog.
package miuix.appcompat.app;

public class TimePickerDialog {
}
