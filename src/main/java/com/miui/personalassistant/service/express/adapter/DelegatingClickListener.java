/*
 * Routes a view click by type: type 0 passes the stored ExpressInfo and the clicked view to an
 * ExpressDetailViewHolder's more-click handler, and any other type is debounced through the shared
 * ClickUtils.lastClickTime before a Callback gets a view id.
 */
package com.miui.personalassistant.service.express.adapter;

import android.os.SystemClock;
import android.view.View;

import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.utils.click.ClickUtils;

import functions.Callback;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object data;

    public DelegatingClickListener(int type, Object owner, Object data) {
        this.type = type;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((ExpressDetailViewHolder) this.owner).onMoreClick((ExpressInfo) this.data, view);
                return;
            default:
                // 忽略一秒内的重复点击
                if (SystemClock.uptimeMillis() - ClickUtils.lastClickTime >= 1000) {
                    ClickUtils.lastClickTime = SystemClock.uptimeMillis();
                    // The id comes from the view held in data, not from the clicked view.
                    Integer viewId = ((View) this.data).getId();
                    ((Callback) this.owner).invoke(viewId);
                    return;
                }
                return;
        }
    }
}
