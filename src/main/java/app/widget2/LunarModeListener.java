/*
 * Turns a check toggle into lunar-mode updates on a StretchableDatePicker: the new state goes to
 * setLunarMode on the picker's m member, then to the picker's static d call with the stored
 * context, and last into its w field.
 */
package app.widget2;

import android.content.Context;
import android.widget.CompoundButton;

import miuix.stretchablewidget.StretchableDatePicker;

public final class LunarModeListener implements CompoundButton.OnCheckedChangeListener {

    public final StretchableDatePicker picker;
    public final Context context;

    public LunarModeListener(StretchableDatePicker picker, Context context) {
        this.picker = picker;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StretchableDatePicker picker = this.picker;
        picker.m.setLunarMode(isChecked);
        StretchableDatePicker.d(picker, isChecked, context);
        picker.w = isChecked;
    }
}
