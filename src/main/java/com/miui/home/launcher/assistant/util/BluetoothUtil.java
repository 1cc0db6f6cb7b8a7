/*
 * Helpers for a Bluetooth device query: they report the result to the assistant as a broadcast and
 * turn device classes, states and codes into labels and icons. notify builds its intent with
 * composeResultIntent, which trims the device list in place to eight entries and sends the
 * untrimmed count alongside it. isBatteryFuncSupport checks once for the system Bluetooth device
 * info provider and caches the answer in a static field.
 */
package com.miui.home.launcher.assistant.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUtil {
    public static final String ACTION_NOTIFY_RESULT = "com.miui.personalassistant.bluetooth.notify_query_result";
    public static final int AUDIO_VIDEO_CAR_AUDIO = 1056;
    public static final int AUDIO_VIDEO_HANDSFREE = 1032;
    public static final int AUDIO_VIDEO_HEADPHONES = 1048;
    public static final int AUDIO_VIDEO_HIFI_AUDIO = 1064;
    public static final int AUDIO_VIDEO_LOUDSPEAKER = 1044;
    public static final int AUDIO_VIDEO_WEARABLE_HEADSET = 1028;
    public static final int BATTERY_METER_LEVEL_MAX = 100;
    public static final int BATTERY_METER_LEVEL_MIN = 0;
    public static final int CODE_BLUETOOTH_CLOSED = 10;
    public static final int CODE_CURSOR_NOT_ACQUIRED = 2;
    public static final int CODE_PROVIDER_NOT_ACQUIRED = 1;
    public static final int CODE_QUERY_FAILED = 100;
    public static final int CODE_SUCCESS = 0;
    public static final int DEVICE_TYPE_DOUBLE = 2;
    public static final int DEVICE_TYPE_SINGLE = 1;
    public static final String KEY_CODE = "code";
    public static final String KEY_DATA = "data";
    public static final String KEY_QUERY_TIMESTAMP = "query_timestamp";
    public static final String KEY_TOTAL_DEVICE_COUNT = "total_device_count";
    public static final int MAX_DEVICE_COUNT = 8;
    private static final String TAG = "BluetoothUtil";
    /**
     * -1 means not yet checked, 1 supported, 0 not supported.
     */
    private static int sSupport = -1;

    public static boolean isBatteryFuncSupport(Context context) {
        if (sSupport != -1) {
            return sSupport == 1;
        }
        long currentTimeMillis = System.currentTimeMillis();
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.android.bluetooth", "com.android.bluetooth.provider.BTDeviceInfoContentProvider");
        try {
            // Only whether the provider is registered matters; the returned info is discarded.
            packageManager.getProviderInfo(componentName, 0);
            sSupport = 1;
        } catch (PackageManager.NameNotFoundException e) {
            sSupport = 0;
        } catch (SecurityException e) {
            // A SecurityException still shows that the provider exists, so it counts as supported.
            sSupport = 1;
        }
        PALog.d(TAG, "SpendTime: " + (System.currentTimeMillis() - currentTimeMillis));
        if (sSupport == 1) {
            return true;
        }
        return false;
    }

    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth; the NullPointerException
        // that follows is caught and reported as disabled.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return defaultAdapter.isEnabled();
        } catch (Exception e) {
            PALog.e(TAG, "isBluetoothEnabled: get failed, " + e.getMessage());
            return false;
        }
    }

    public static void notify(Context context, int code, long timestamp) {
        notify(context, code, new ArrayList<BluetoothDevice>(), timestamp);
    }

    public static void notify(Context context, int code, @NonNull ArrayList<BluetoothDevice> devices, long timestamp) {
        // A failure code is only logged; the broadcast is still sent so the receiver learns the
        // code.
        if (code != 0) {
            PALog.w(TAG, "notify: acquire data failed, code " + code);
        }
        context.sendBroadcast(composeResultIntent(code, devices, timestamp));
        // composeResultIntent has already trimmed the list, so the size logged here is at most 8.
        PALog.d(TAG, "notify: size(nonLimit) " + devices.size() + ", devices " + devices);
    }

    public static Intent composeResultIntent(int code, @NonNull ArrayList<BluetoothDevice> devices, long timestamp) {
        Intent intent = new Intent();
        intent.setAction("com.miui.personalassistant.bluetooth.notify_query_result");
        // The broadcast goes to a single package, chosen by AssistantContext.decoupled().
        intent.setPackage(AssistantContext.decoupled() ? "com.miui.personalassistant" : "com.miui.home");
        intent.putExtra(KEY_CODE, code);
        // The list is trimmed before it is put into the intent, so data carries at most 8 devices
        // while total_device_count keeps the original size. Example: 11 devices give 8 in data and
        // 11 as the count. The caller's list is shortened as well.
        int limitMaxCount = limitMaxCount(devices);
        intent.putParcelableArrayListExtra(KEY_DATA, devices);
        intent.putExtra(KEY_TOTAL_DEVICE_COUNT, limitMaxCount);
        intent.putExtra(KEY_QUERY_TIMESTAMP, timestamp);
        return intent;
    }

    // Trims the list to at most 8 devices and returns the original size
    private static int limitMaxCount(List<BluetoothDevice> list) {
        int size = list.size();
        if (list.size() > 8) {
            // Clearing the subList view removes those elements from the backing list itself.
            list.subList(8, list.size()).clear();
        }
        return size;
    }

    public static String getCodeStr(int code) {
        // Maps the CODE_* constants to log labels; any other value is unknown.
        if (code == 0) {
            return "code_success";
        }
        if (code == 1) {
            return "code_provider_not_acquired";
        }
        if (code == 2) {
            return "code_cursor_not_acquired";
        }
        if (code == 10) {
            return "code_bluetooth_closed";
        }
        if (code != 100) {
            return "unknown";
        }
        return "code_query_failed";
    }

    public static String getDeviceClassStr(int deviceClass) {
        // Maps the six AUDIO_VIDEO_* class constants to names, for example 1048 to
        // audioVideoHeadphones; anything else is unknown.
        return deviceClass != 1028 ? deviceClass != 1032 ? deviceClass != 1044 ? deviceClass != 1048 ? deviceClass != 1056 ? deviceClass != 1064 ? "unknown" : "audioVideoHifiAudio" : "audioVideoCarAudio" : "audioVideoHeadphones" : "audioVideoLoudspeaker" : "audioVideoHandsfree" : "audioVideoWearableHeadset";
    }

    @DrawableRes
    public static int getDeviceIconRes(int deviceClass) {
        // Wearable headset 1028, headphones 1048 and hi-fi audio 1064 get the headset icon.
        // Loudspeaker 1044 and car audio 1056 get the sound icon. Every other class, handsfree
        // 1032 included, gets the generic Bluetooth icon.
        if (deviceClass != 1028) {
            if (deviceClass != 1044) {
                if (deviceClass == 1048) {
                    return R.drawable.ic_bluetooth_headset;
                }
                if (deviceClass == 1056) {
                    return R.drawable.ic_bluetooth_sound;
                }
                if (deviceClass != 1064) {
                    return R.drawable.ic_bluetooth;
                }
                return R.drawable.ic_bluetooth_headset;
            }
            return R.drawable.ic_bluetooth_sound;
        }
        return R.drawable.ic_bluetooth_headset;
    }

    public static String getStateStr(int state) {
        // 10 and 12 are the values of BluetoothAdapter.STATE_OFF and STATE_ON; the turning-on and
        // turning-off states come out as unknown.
        if (state != 10) {
            if (state != 12) {
                return "unknown";
            }
            return "on";
        }
        return "off";
    }

    public static boolean isBatteryLevelInvalid(int level) {
        // Valid levels are 0 to 100 inclusive, the range of BATTERY_METER_LEVEL_MIN and MAX.
        return level < 0 || level > 100;
    }
}
