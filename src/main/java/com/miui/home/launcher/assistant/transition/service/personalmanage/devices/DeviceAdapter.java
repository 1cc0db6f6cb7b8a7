/*
 * Feeds a list of DeviceModel entries to an AdapterView. Each Bluetooth entry gets a recycled row,
 * and each MIOT entry gets the one shared MiotDeviceCardView. The row type comes from each model's
 * viewType, and getView casts Bluetooth entries to BluetoothDeviceModel. Bluetooth rows show
 * battery text, the device name and a BluetoothBgView fill bar. The click listener goes on each
 * row and on the MIOT card.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.MiotDeviceCardView;
import com.miui.internal.R;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceModel> mData;
    /**
     * One card instance is returned for every MIOT position.
     */
    private MiotDeviceCardView miotDeviceCardView;
    private View.OnClickListener mOnItemClickListener;

    public DeviceAdapter(Context context, List<DeviceModel> data, MiotDeviceCardView miotDeviceCardView, View.OnClickListener onItemClickListener) {
        mContext = context;
        mData = data;
        this.miotDeviceCardView = miotDeviceCardView;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int itemViewType = getItemViewType(i);
        if (itemViewType == DeviceViewType.BLUETOOTH) {
            ViewHolderBluetooth holder;
            final BluetoothDeviceModel deviceModel = (BluetoothDeviceModel) getItem(i);
            if (convertView == null) {
                holder = ViewHolderBluetooth.create(mContext, viewGroup);
                convertView = holder.itemView;
            } else {
                // Recycled rows carry their holder as a tag, set in the ViewHolderBluetooth
                // constructor.
                holder = (ViewHolderBluetooth) convertView.getTag();
            }
            // add listener
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(mOnItemClickListener);
            }
            // bind data
            final int battery = deviceModel.getBattery();
            holder.batteryView.setText(String.format(mContext.getResources().getString(R.string.app_bluetooth_device_battery), battery));
            // The battery is a percentage, so 75 becomes 0.75 of the bar width.
            holder.itemView.setPowerPercent(battery / 100f);
            holder.batteryNameView.setText(deviceModel.bluetoothName);
            return convertView;
        } else if (itemViewType == DeviceViewType.MIOT) {
            // The card may still sit in a parent from an earlier call, and a view can have only
            // one parent, so it is detached first.
            if (miotDeviceCardView.getParent() != null) {
                ((ViewGroup) miotDeviceCardView.getParent()).removeView(miotDeviceCardView);
            }
            miotDeviceCardView.setOnClickListener(mOnItemClickListener);
            return miotDeviceCardView;
        }
        // Any other view type returns the recycled view as given, which is null when there was
        // none.
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1, the DeviceViewType constants, to stay within getViewTypeCount.
        return mData.get(position).viewType;
    }

    // Bluetooth and MIOT views must not be recycled into each other
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public static class ViewHolderBluetooth {
        public BluetoothBgView itemView;
        public TextView batteryView;
        public TextView batteryNameView;

        public ViewHolderBluetooth(View itemView) {
            // The inflated layout root must be a BluetoothBgView or this cast throws.
            this.itemView = (BluetoothBgView) itemView;
            this.batteryView = (TextView) itemView.findViewById(R.id.device_battery);
            this.batteryNameView = (TextView) itemView.findViewById(R.id.device_name);
            itemView.setTag(this);
        }

        public static ViewHolderBluetooth create(Context context, ViewGroup parent) {
            // Inflated against the parent for layout params but not attached; the AdapterView
            // attaches it.
            View root = LayoutInflater.from(context).inflate(R.layout.app_card_view_bluetooth_device, parent, false);
            return new ViewHolderBluetooth(root);
        }
    }
}
