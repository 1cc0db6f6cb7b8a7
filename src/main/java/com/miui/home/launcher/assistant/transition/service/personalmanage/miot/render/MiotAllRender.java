/*
 * Renders the row for a MiotAll item. It applies the shared touch style to its text, sends taps to
 * the injected listener and fills the text with a plural-aware device count.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotAll;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotViewUtil;
import com.miui.internal.R;

public class MiotAllRender implements RcyItemRender<MiotAll> {

    private Context mContext;
    private View.OnClickListener mListener;

    public MiotAllRender(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_all;
    }

    @Override
    public void onBindData(RcyHolder holder, int position, MiotAll data) {
        TextView textView = holder.getTextView(R.id.txt_miot_all);
        MiotViewUtil.applyTouchStyle(textView);

        textView.setOnClickListener(mListener);
        // deviceCount is passed twice: once to choose the plural form and once as the format
        // argument. For a count of 3, the plural text is selected and 3 is inserted into it.
        textView.setText(mContext.getResources().getQuantityString(R.plurals.app_miot_total_device, data.deviceCount, data.deviceCount));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }
}
