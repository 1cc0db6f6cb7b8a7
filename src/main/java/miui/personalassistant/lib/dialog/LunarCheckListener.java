/*
 * Passes changes to the lunar-calendar checkbox of a calendar date-time picker panel into a
 * preference object that is kept as a plain Object.
 */
package miui.personalassistant.lib.dialog;

import miui.personalassistant.lib.dialog.widget.DialogRootView;

import miuix.appcompat.app.CalendarDateTimePickerPanel;
import miuix.preference.StretchableCalendarPanelPreference;

public final class LunarCheckListener implements DialogRootView.ConfigurationChangedCallback, CalendarDateTimePickerPanel.OnLunarCheckedChangeListener {

    public final Object target;

    // Constructor with an Object parameter
    public LunarCheckListener(Object panel) {
        this.target = panel;
    }

    /**
     * The new checked state is written straight into the target's f0 field. A target that is not a
     * StretchableCalendarPanelPreference makes the cast throw ClassCastException.
     */
    @Override
    public final void onLunarCheckedChanged(boolean enable) {
        ((StretchableCalendarPanelPreference) this.target).f0 = enable;
    }
}
