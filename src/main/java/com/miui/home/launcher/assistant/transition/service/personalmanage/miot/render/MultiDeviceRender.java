/*
 * Binds a row for a device with left, right and box batteries. It shows the name, an earphone icon
 * and three levels as text, plus battery meter icons on API 23 and later. A negative level hides
 * that part's meter frame and shows its "none" text instead. Row taps go to the shared listener,
 * with the model and the position set as tags.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MultiDeviceVM;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.home.launcher.assistant.ui.widget.BatteryMeterIconView;
import com.miui.internal.R;

public class MultiDeviceRender implements RcyItemRender<MultiDeviceVM> {
    private static final String TAG = "MultiDeviceRender";
    private Context mContext;
    private View.OnClickListener mListener;

    public MultiDeviceRender(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_muti_blue_device;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

    @Override
    public void onBindData(RcyHolder holder, int position, MultiDeviceVM item) {
        // Build.VERSION_CODES.M is API 23. Below it, this method never touches the meter views and
        // only the text levels are filled in.
        final boolean LOW_BATTERY_ICON_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        holder.getTextView(R.id.txt_bluetooth_multi_title).setText(item.name);
        final TextView txtBatteryLevelLeft = holder.getTextView(R.id.txt_battery_level_left);
        final TextView txtBatteryLevelRight = holder.getTextView(R.id.txt_battery_level_right);
        final TextView txtBatteryLevelBox = holder.getTextView(R.id.txt_battery_level_box);

        // Levels are written as plain numbers, with no percent sign and no clamping, so a level of
        // -1 appears as "-1".
        txtBatteryLevelLeft.setText(String.valueOf(item.leftBattery));
        txtBatteryLevelRight.setText(String.valueOf(item.rightBattery));
        txtBatteryLevelBox.setText(String.valueOf(item.boxBattery));

        holder.getImageView(R.id.img_device_icon).setImageResource(R.drawable.app_miot_ic_earphone);
        if (LOW_BATTERY_ICON_ENABLED) {
            // The casts require these ids to be BatteryMeterIconView in the layout. update
            // receives the raw level, including negative values.
            BatteryMeterIconView batteryLeft = (BatteryMeterIconView) holder.getView(R.id.battery_level_left);
            BatteryMeterIconView batteryRight = (BatteryMeterIconView) holder.getView(R.id.battery_level_right);
            BatteryMeterIconView batteryBox = (BatteryMeterIconView) holder.getView(R.id.battery_level_box);
            batteryLeft.update(item.leftBattery);
            batteryRight.update(item.rightBattery);
            batteryBox.update(item.boxBattery);
        }

        // Visibility is reset on every bind because rows are recycled; without the else branches,
        // a part hidden for one device would stay hidden for the next.
        resetVisible(holder, item.leftBattery, item.rightBattery, item.boxBattery);

        View itemView = holder.getItemView();
        itemView.setOnClickListener(mListener);
        // The tag is the whole MultiDeviceVM rather than raw origin data, so the listener must
        // cast it to that type.
        itemView.setTag(item);
        itemView.setTag(R.id.key_num_0, position);
    }

    /**
     * Applies the same rule to each part: a level below zero means no reading, and zero counts as
     * a reading. For example, with left=-1, right=80 and box=0, the left frame is hidden and its
     * none text shown, while the right and box frames are shown.
     */
    private void resetVisible(RcyHolder holder, int left, int right, int box) {

        if (left < 0) {
            holder.getView(R.id.fl_left).setVisibility(View.GONE);
            holder.getView(R.id.txt_left_none).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.fl_left).setVisibility(View.VISIBLE);
            holder.getView(R.id.txt_left_none).setVisibility(View.GONE);
        }

        if (right < 0) {
            holder.getView(R.id.fl_right).setVisibility(View.GONE);
            holder.getView(R.id.txt_right_none).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.fl_right).setVisibility(View.VISIBLE);
            holder.getView(R.id.txt_right_none).setVisibility(View.GONE);
        }

        if (box < 0) {
            holder.getView(R.id.fl_box).setVisibility(View.GONE);
            holder.getView(R.id.txt_box_none).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.fl_box).setVisibility(View.VISIBLE);
            holder.getView(R.id.txt_box_none).setVisibility(View.GONE);
        }
    }
}
