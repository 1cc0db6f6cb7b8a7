/*
 * Holds one Bluetooth device entry for the device list, tagged with the Bluetooth view type, and
 * derives a single battery percentage from its fields.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

public class BluetoothDeviceModel extends DeviceModel {
    public final int type;
    public final int batteryLevel;
    public final String bluetoothName;

    // 耳机
    public final int box;
    public final int left;
    public final int right;

    public BluetoothDeviceModel(int type, int batteryLevel, String bluetoothName, int box, int left, int right) {
        super(DeviceViewType.BLUETOOTH);
        this.type = type;
        this.batteryLevel = batteryLevel;
        this.bluetoothName = bluetoothName;
        this.box = box;
        this.left = left;
        this.right = right;
    }

    /**
     * Type 1 returns batteryLevel, type 2 the lowest non-negative of left, right and box, and any
     * other type returns 0.
     */
    public int getBattery() {
        int battery = 0;
        if (type == 1) {
            battery = batteryLevel;
        } else if (type == 2) {
            battery = getMinEle(new int[]{left, right, box});
        }
        return battery;
    }

    /**
     * Keeps the smallest non-negative element, skipping negatives; if all are negative the first
     * comes back. For {-1, 40, 30}, min goes -1, then 40, then 30; {-1, -1, -1} gives -1.
     */
    private int getMinEle(int[] intArray) {
        int min = intArray[0];
        for (int i = 1; i < intArray.length; i++) {
            if ((min < 0 || intArray[i] < min) && intArray[i] >= 0) {
                min = intArray[i];
            }
        }
        return min;
    }
}
