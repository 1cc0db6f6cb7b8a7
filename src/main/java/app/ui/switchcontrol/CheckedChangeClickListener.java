/*
 * Turns a click on a settings row into a switch toggle: onClick flips the SlidingSwitch held by
 * switchHolder, then reports the new state and the row position fixed at construction to the
 * listener when one is set.
 */
package app.ui.switchcontrol;

import android.view.View;

import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem;

import miuix.slidingwidget.widget.SlidingSwitch;

public final class CheckedChangeClickListener implements View.OnClickListener {
    public final SettingsAdapter.AppItemHolder switchHolder;
    public final ShoppingAppItem.OnCheckedChangeListener listener;
    public final int position;

    public CheckedChangeClickListener(SettingsAdapter.AppItemHolder switchHolder, ShoppingAppItem.OnCheckedChangeListener listener, int position) {
        this.switchHolder = switchHolder;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SlidingSwitch switchView = switchHolder.switchView;
        // The new state is computed before setChecked, so the listener gets the value the switch
        // now shows; with a null listener the toggle still happens but is not reported.
        boolean isChecked = !switchView.isChecked();
        switchView.setChecked(isChecked);
        ShoppingAppItem.OnCheckedChangeListener onCheckedChangeListener = this.listener;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(switchView, isChecked, this.position);
        }
    }
}
