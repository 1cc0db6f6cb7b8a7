/*
 * Renders the row for a MiotKnown item. It supplies the layout and, on each bind, gives the whole
 * row the touch style and routes its taps to the injected listener; the item and position are
 * ignored.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.content.Context;
import android.view.View;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotKnown;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotViewUtil;
import com.miui.internal.R;

public class MiotKnownRender implements RcyItemRender<MiotKnown> {

    private Context mContext;
    private View.OnClickListener mListener;

    public MiotKnownRender(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_known;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onBindData(RcyHolder holder, int position, MiotKnown data) {
        View itemView = holder.getItemView();
        MiotViewUtil.applyTouchStyle(itemView);
        // The listener is set exactly as it was passed in, so a null listener leaves the row with
        // no click handler.
        itemView.setOnClickListener(mListener);
    }
}
