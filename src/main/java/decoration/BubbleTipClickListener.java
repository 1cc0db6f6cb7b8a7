/*
 * Forwards a click to whatever listener the bubble tip view holds at that moment, so a listener
 * set later still works. A null listener ignores the click.
 */
package decoration;

import android.view.View;

import com.miui.personalassistant.service.zalneza.setting.view.BubbleTipView;

public final class BubbleTipClickListener implements View.OnClickListener {
    public final BubbleTipView view;

    public BubbleTipClickListener(BubbleTipView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        View.OnClickListener listener = view.getViewClickListener();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
