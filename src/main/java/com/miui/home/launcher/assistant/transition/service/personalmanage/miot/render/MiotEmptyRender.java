/*
 * Renders the row for a MiotEmpty item. It supplies the layout, gives the whole row the shared
 * touch style, and routes its taps to the injected listener; the bound data is not read.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.content.Context;
import android.view.View;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotEmpty;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotViewUtil;
import com.miui.internal.R;

public class MiotEmptyRender implements RcyItemRender<MiotEmpty> {

    private Context mContext;
    private View.OnClickListener mListener;

    public MiotEmptyRender(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_empty;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onBindData(RcyHolder holder, int position, MiotEmpty data) {
        View itemView = holder.getItemView();
        // Both the touch style and the listener are applied on every bind, so a recycled row
        // always ends up with both.
        MiotViewUtil.applyTouchStyle(itemView);
        itemView.setOnClickListener(mListener);
    }
}
