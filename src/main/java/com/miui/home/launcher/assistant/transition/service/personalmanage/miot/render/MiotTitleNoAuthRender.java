/*
 * Renders the title row for a MiotTitleNoAuth item, making both its title text and its start text
 * tappable through one listener supplied at construction.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.view.View;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotTitleNoAuth;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.internal.R;

public class MiotTitleNoAuthRender implements RcyItemRender<MiotTitleNoAuth> {

    private View.OnClickListener mOnClickListener;

    /**
     * @param onClickListener listener for the title and the start text
     */
    public MiotTitleNoAuthRender(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_miot_title_noauth;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onBindData(RcyHolder holder, int position, MiotTitleNoAuth data) {
        // With a null listener nothing is wired, and both texts keep whatever listener they had
        // before. Because one listener serves both texts, it has to check the view id to tell them
        // apart.
        if (mOnClickListener != null) {
            holder.getTextView(R.id.txt_miot_title).setOnClickListener(mOnClickListener);
            holder.getTextView(R.id.txt_miot_to_start).setOnClickListener(mOnClickListener);
        }
    }
}
