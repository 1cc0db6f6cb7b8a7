// Stand-in for miuix.appcompat.app.DatePickerDialog.
package miuix.appcompat.app;

public class DatePickerDialog {
}
