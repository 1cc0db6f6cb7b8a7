/*
 * A click handler for a shopping app row. It flips the row's sliding switch and reports the new
 * state, together with the row position, to an optional listener.
 */
package app.shopping;

import android.view.View;

import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem;

import miuix.slidingwidget.widget.SlidingSwitch;

public final class CheckedClickListener implements View.OnClickListener {
    public final ShoppingSettingAdapter.AppItemViewHolder holder;
    public final ShoppingAppItem.OnCheckedChangeListener listener;
    public final int position;

    public CheckedClickListener(ShoppingSettingAdapter.AppItemViewHolder appItemViewHolder, ShoppingAppItem.OnCheckedChangeListener onCheckedChangeListener, int i) {
        this.holder = appItemViewHolder;
        this.listener = onCheckedChangeListener;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        SlidingSwitch slidingSwitch = this.holder.getSwitchView();
        // XOR with true negates the state, so a checked switch becomes unchecked and the reverse.
        boolean checked = true ^ slidingSwitch.isChecked();
        slidingSwitch.setChecked(checked);
        ShoppingAppItem.OnCheckedChangeListener onCheckedChangeListener = this.listener;
        // The switch is toggled even when there is no listener. The position reported is the one
        // captured at construction, not one read from the holder at click time.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(slidingSwitch, checked, this.position);
        }
    }
}
