/*
 * Renders the title row of the device list. It supplies the title layout and, on each bind, hooks
 * the shared click listener onto both the title text and the info image, so the owner handles both
 * taps in one place.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.DeviceTitle;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.internal.R;

public class DeviceTitleRender implements RcyItemRender<DeviceTitle> {
    private Context mContext;
    private View.OnClickListener mListener;

    public DeviceTitleRender(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_title;
    }

    @Override
    public void onBindData(RcyHolder holder, int position, DeviceTitle data) {
        TextView textView = holder.getTextView(R.id.txt_battery_title);
        textView.setOnClickListener(mListener);
        ImageView imageView = holder.getImageView(R.id.img_info);
        // Both views get the same listener, so it has to check the view id if the two taps should
        // act differently. The bound data item is never read.
        imageView.setOnClickListener(mListener);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

    }
}
