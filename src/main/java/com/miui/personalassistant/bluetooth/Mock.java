/*
 * Builds fake lists of BluetoothDevice objects in the shape DataRepository produces. Each mock
 * call returns a fresh list whose size is chosen by plan. With the default plan, a static step
 * counter shared by all instances makes successive calls return 1, 3, 5, 8, 9, 0 and 2 devices,
 * then start the cycle again.
 */
package com.miui.personalassistant.bluetooth;

import android.bluetooth.BluetoothClass;

import com.miui.home.launcher.assistant.module.model.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Mock {

    private static final int PLAN_RANDOM = 0;
    private static final int PLAN_ANIMATE = 1;


    /**
     * The default, PLAN_RANDOM, selects makePlan0, which steps through fixed sizes. Any value
     * other than the two constants matches no case, so mock returns an empty list.
     */
    int plan = PLAN_RANDOM;

    public List<BluetoothDevice> mock() {
        ArrayList<BluetoothDevice> ret = new ArrayList<>();
        switch (plan) {
            case PLAN_ANIMATE:
                makePlanAnimate(ret);
                break;
            case PLAN_RANDOM:
                makePlan0(ret);
        }
        return ret;
    }

    private void makePlanAnimate(ArrayList<BluetoothDevice> ret) {
        int size = 5;
        mockDevices(ret, size);
    }

    static int step;

    private void makePlan0(List<BluetoothDevice> ret) {
        // After the seventh call step is 7, so it resets to 0 and the eighth call again yields 1
        // device.
        if (step > 6) {
            step = 0;
        }
        switch (step) {
            case 0:
                mockDevices(ret, 1);
                break;
            case 1:
                mockDevices(ret, 3);
                break;
            case 2:
                mockDevices(ret, 5);
                break;
            case 3:
                mockDevices(ret, 8);
                break;
            case 4:
                mockDevices(ret, 9);
                break;
            case 5:
                mockDevices(ret, 0);
                break;
            case 6:
                mockDevices(ret, 2);
                break;
        }
        step++;
    }

    private void mockDevices(List<BluetoothDevice> ret, int size) {
        for (int i = 0; i < size; i++) {
            BluetoothDevice device = new BluetoothDevice();
            device.setAddress("" + i);
            // Alternates types starting with 1: index 0 gets type 1, index 1 gets type 2, and so
            // on. This covers both branches that convertToDevice accepts.
            int type = i % 2 + 1;
            device.setType(type);
            // The title cycles through three strings by i % 3, and the index is appended, for
            // example index 4 gets the second title followed by 4. The default case is unreachable
            // for non-negative i.
            device.setName(mockTitle(i) + i);
            device.setClazz(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
            if (type == 1) {
                // Type 1 always gets 20. Type 2 gets three independent random levels from 0 to 99,
                // so the values change on every call.
                device.setBattery(20);
            } else {
                Random random = new Random();
                device.setLeftBattery(random.nextInt(100));
                device.setRightBattery(random.nextInt(100));
                device.setBoxBattery(random.nextInt(100));
            }
            ret.add(device);
        }
    }

    private String mockTitle(int i) {
        switch (i % 3) {
            case 0:
                return "小爱蓝牙音箱";
            case 1:
                return "小爱蓝牙耳机";
            case 2:
                return "Mi Smart Band 4";
            default:
                return "未知设备";
        }
    }
}
