/*
 * Binds a row for a single wireless device: its name, a percentage label, a battery meter icon on
 * API 23 and later, and an icon chosen from its device class. parseDeviceCategory maps class codes
 * to earphone or speaker, and every other result gets the default icon. Row taps go to the shared
 * listener, with the model and the position set as tags.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.SingleDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyHolder;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyItemRender;
import com.miui.home.launcher.assistant.ui.widget.BatteryMeterIconView;
import com.miui.internal.R;

public class SingleDeviceRender implements RcyItemRender<SingleDevice> {
    private static final String TAG = "SingleDeviceRender";
    /**
     * Category codes that onBindData compares against the result of parseDeviceCategory.
     */
    private static final int TYPE_EARPHONE = 0;
    private static final int TYPE_SPEAKER = 1;
    private static final int TYPE_MIBAND = 2;
    private Context mContext;
    private View.OnClickListener mListener;

    public SingleDeviceRender(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.app_card_view_miot_item_blue_device;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onBindData(RcyHolder holder, int position, SingleDevice item) {
        holder.getTextView(R.id.txt_bluetooth_single_title).setText(item.name);

        final boolean LOW_BATTERY_ICON_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (LOW_BATTERY_ICON_ENABLED) {
            BatteryMeterIconView batteryMeterIconView = (BatteryMeterIconView)
                    holder.getView(R.id.battery_level);
            batteryMeterIconView.update(item.battery);
        }

        TextView txtBatteryLevelLabel = holder.getTextView(R.id.txt_battery);
        // The resource string is used as a java.util.Formatter pattern with item.battery as its
        // only argument, formatted in the default locale.
        String percentText = String.format(mContext.getString(R.string.app_miot_device_battery_percentage),
                item.battery);
        txtBatteryLevelLabel.setText(percentText);

        // getClazz is read as a BluetoothClass device code. For example, a headphones code gives
        // the earphone icon and a car audio code gives the speaker icon.
        int type = parseDeviceCategory(item.getClazz());
        ImageView icon = holder.getImageView(R.id.img_device_icon);
        if (type == TYPE_EARPHONE) {
            icon.setImageResource(R.drawable.app_miot_ic_earphone);
        } else if (type == TYPE_SPEAKER) {
            icon.setImageResource(R.drawable.app_miot_ic_speaker);
        } else if (type == TYPE_MIBAND) {
            icon.setImageResource(R.drawable.ic_bluetooth_miband);
        } else {
            icon.setImageResource(R.drawable.app_ic_bluetooth_default);
        }

        View itemView = holder.getItemView();
        itemView.setOnClickListener(mListener);
        itemView.setTag(item);
        itemView.setTag(R.id.key_num_0, position);
    }

    /**
     * Matches exact device class constants. Headset, headphones and hi-fi audio map to earphone;
     * loudspeaker and car audio map to speaker; any other value returns -1.
     */
    public static int parseDeviceCategory(int clazz) {
        if (clazz == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
            return TYPE_EARPHONE;
        } else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER) {
            return TYPE_SPEAKER;
        } else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES) {
            return TYPE_EARPHONE;
        } else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) {
            return TYPE_SPEAKER;
        } else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO) {
            return TYPE_EARPHONE;
        }
        return -1;
    }
}
