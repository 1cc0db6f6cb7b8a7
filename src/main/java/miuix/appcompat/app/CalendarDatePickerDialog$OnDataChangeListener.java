/*
 * Marker listener interface that declares no methods, so implementing it requires nothing.
 */
package miuix.appcompat.app;

public interface CalendarDatePickerDialog$OnDataChangeListener {
}
