// Stand-in for miuix.preference.StretchableCalendarPanelPreference.
package miuix.preference;

public class StretchableCalendarPanelPreference {
}
