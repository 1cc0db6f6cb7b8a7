/*
 * Binds one device into its row: name and status text, text colors by online state, and an icon
 * whose image and clickability depend on whether the device is online, switchable, on, or
 * remote-controlled. The row, and the icon of an online switchable device, share one click
 * listener. Tags on those views carry the raw device data and the list position, so the listener
 * can tell which item and which part was tapped.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotViewUtil;
import com.miui.internal.R;
import com.miui.personalassistant.util.ImageUtil;

public class MiotDeviceRender implements RcyItemRender<MiotDevice> {
    private Context mContext;
    private View.OnClickListener mListener;

    public MiotDeviceRender(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_miot_device;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

    @Override
    public void onBindData(RcyHolder holder, int position, MiotDevice item) {
        TextView tvName = holder.getTextView(R.id.txt_device_name);
        TextView tvStatus = holder.getTextView(R.id.txt_device_status);
        tvName.setText(item.name);
        tvStatus.setText(item.status);

        View itemView = holder.getItemView();
        ImageView imgIcon = holder.getImageView(R.id.img_device_icon);

        MiotViewUtil.applyTouchStyle(itemView);

        itemView.setOnClickListener(mListener);
        // The untagged slot holds the raw data and key_num_0 holds the position, so the row's
        // click handler can find the item without asking the adapter.
        itemView.setTag(item.originData);
        itemView.setTag(R.id.key_num_0, position);
        // Online rows use the alpha_80 and alpha_40 text colors, while offline rows set both texts
        // to alpha_20.
        if (item.isOnline) { // device is on line
            tvName.setTextColor(mContext.getResources().getColor(R.color.app_template_title_txt_alpha_80));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.app_template_title_txt_alpha_40));

            imgIcon.setAlpha(1f);

            if (item.isSwitch) {
                // Only this branch enables the icon and attaches the listener. The icon's tags use
                // different keys from the row's, so a tap on the switch can be told apart from a
                // tap on the row.
                imgIcon.setEnabled(true);
                imgIcon.setOnClickListener(mListener);
                imgIcon.setTag(R.id.app_card_miot_device_item_pos, position);
                imgIcon.setTag(R.id.app_card_miot_device_item_data, item.originData);
                if (item.isOn) {
                    imgIcon.setImageResource(R.drawable.app_miot_ic_device_status_on);
                } else {
                    imgIcon.setImageResource(R.drawable.app_miot_ic_device_status_off);
                }
            } else {
                // A disabled icon fires no clicks, even if a listener from an earlier bind of this
                // recycled view is still attached.
                imgIcon.setEnabled(false);
                if (item.isRemoteCtr) {
                    imgIcon.setImageResource(R.drawable.device_icon_ir_nor);
                } else {
                    ImageUtil.display(item.icon, imgIcon);
                }
            }
        } else { // device is off line
            tvName.setTextColor(mContext.getResources().getColor(R.color.app_template_title_txt_alpha_20));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.app_template_title_txt_alpha_20));
            // Offline icons are disabled whatever the device type, and a switchable device shows
            // one offline image instead of its on/off state.
            imgIcon.setEnabled(false);
            if (item.isSwitch) {
                imgIcon.setImageResource(R.drawable.app_miot_ic_device_status_offline);
            } else {
                if (item.isRemoteCtr) {
                    imgIcon.setImageResource(R.drawable.device_icon_ir_nor);
                } else {
                    ImageUtil.display(item.icon, imgIcon);
                }
            }
        }
    }
}
