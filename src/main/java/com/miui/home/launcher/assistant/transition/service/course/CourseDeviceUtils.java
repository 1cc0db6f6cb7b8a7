/*
 * Builds identifiers and launches screens for the course feature. getDeviceId returns a cached
 * identifier or derives one through a fallback chain: telephony ID, Bluetooth address, getOAID,
 * serial and finally a random UUID. Most of these are hashed with getMD5, and the result is stored
 * through RemotePrefUtil. getDeviceIdFromAI reads a separate identifier from a content provider
 * and caches it under its own key. startXiaoaiActivity opens a URI only when the target package's
 * version code reaches LOWEST_VERSION_CODE.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class CourseDeviceUtils {

    private static final String TAG = "DeviceUtils";
    /**
     * Stored identifiers listed here are treated like an empty store, so getDeviceId derives a new
     * one instead of reusing them.
     */
    private static final Set<String> IGNORE_DEVICE_IDS = new HashSet<String>(){{
        add("ad921d60486366258809553a3db49a4a");
    }};
    public static final int LOWEST_VERSION_CODE = 305006000;
    private static final String XIAO_AI_PACKAGE_NAME = "com.miui.voiceassist";

    /**
     * Synchronized, so two callers cannot both find the store empty and each save a different
     * random value. Once an identifier is stored it is returned as is on every later call.
     */
    public synchronized static String getDeviceId(Context context) {
        PALog.d(TAG, "getDeviceId");
        String deviceId = RemotePrefUtil.getString(context, "key_course_device_id", "");
        boolean hasGotDeviceIdInStorage = true;
        // Each step below runs only while the previous ones produced an empty result; a null hash
        // counts as empty.
        if (TextUtils.isEmpty(deviceId) || IGNORE_DEVICE_IDS.contains(deviceId)) {
            hasGotDeviceIdInStorage = false;
            // 1. from imei
            deviceId = getTelephonyDeviceId(context);
            deviceId = getMD5(deviceId);

            // 2. from mac
            if (TextUtils.isEmpty(deviceId)) {
                String deviceMac = getBluetoothMacAddress();

                deviceId = getMD5(deviceMac);
            }
            // 3.from oaid
            if (TextUtils.isEmpty(deviceId)) {
                PALog.i(TAG, "getDeviceId: from oaid");
                // The getOAID result is used unhashed, unlike the other sources.
                deviceId = IdentifierManager.getOAID(context);
            }

            // 4. from serial
            if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    deviceId = getMD5(Build.getSerial());
                } catch (Exception e) {
                    PALog.e(TAG, Log.getStackTraceString(e));
                }
            }

            //5. get from uuid.
            if(TextUtils.isEmpty(deviceId) || isErrorString(deviceId)){
                // Also replaces a result that matches one of the placeholder addresses in
                // isErrorString.
                deviceId = getMD5(UUID.randomUUID().toString());
            }
        }
        // Only a freshly derived identifier is written, so a value read from storage is never
        // rewritten.
        if (!TextUtils.isEmpty(deviceId) && !hasGotDeviceIdInStorage) {
            RemotePrefUtil.setString(context, "key_course_device_id", deviceId);
        }
        PALog.d(TAG, "getDeviceId: " + deviceId);

        return deviceId;
    }

    /**
     * Returns the cached value when present. Otherwise it reads the "value" column of the
     * provider's first row and caches it asynchronously when non-empty. If the query returns no
     * cursor, no row or fails, the value from the preference lookup is returned.
     */
    public synchronized static String getDeviceIdFromAI(Context context) {
        String deviceId = RemotePrefUtil.getString(context, "key_new_course_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            Uri uri = Uri.parse("content://com.miui.voiceassist.deviceinfo/key_device_id");
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        deviceId = cursor.getString(cursor.getColumnIndex("value"));
                        if (!TextUtils.isEmpty(deviceId)) {
                            RemotePrefUtil.setStringAsync(context, "key_new_course_device_id", deviceId);
                        }
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "get ai device id failed", e);
                } finally {
                    // Closed in finally, so the cursor is released even when reading the column
                    // throws.
                    cursor.close();
                }
            }
        }
        PALog.d(TAG, "getDeviceIdFromAI: " + deviceId);
        return deviceId;
    }

    /**
     * 计算字符串的md5
     *
     * @param str String
     * @return String
     */
    private static String getMD5(String str) {
        // Empty input and the literal "unknown" yield null, which callers treat as "try the next
        // source".
        if (TextUtils.isEmpty(str) || str.equals("unknown")) {
            return null;
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes;
            bytes = messageDigest.digest(str.getBytes("UTF-8"));
            // Produces 32 lowercase hex characters, two per digest byte.
            StringBuilder hash = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                int i = b & 0xFF;
                // toHexString drops the leading zero, so byte 0x0a would give "a"; padding makes
                // it "0a".
                if (i < 0x10)
                    hash.append('0');
                hash.append(Integer.toHexString(i));
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException e) {
            PALog.e(TAG, "NoSuchAlgorithmException");
        } catch (UnsupportedEncodingException e) {
            PALog.e(TAG, "UnsupportedEncodingException");
        }
        // Reached only after one of the two caught exceptions.
        return null;
    }

    /**
     * 得到imei
     *
     * @param context Context
     * @return String
     */
    private static String getTelephonyDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Picks the call by API level. From M on, a device reporting zero phones gives null;
            // from O on, getImei reads slot 0; below M, the single-slot getDeviceId is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (tm.getPhoneCount() == 0) {
                    return null;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return tm.getImei(0);
                    } else {
                        return tm.getDeviceId(0);
                    }
                }
            } else {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            // Any exception during the lookup is logged and null is returned.
            PALog.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 得到蓝牙地址信息
     *
     * @return String
     */
    private static String getBluetoothMacAddress() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = "";
        if (bluetoothAdapter != null) {
            try {
                address = bluetoothAdapter.getAddress();
            } catch (Exception e) {
                PALog.e(TAG, Log.getStackTraceString(e));
            }
        }
        // With no adapter the empty string is returned, which getMD5 later turns into null.
        return isErrorString(address) ? null : address;
    }

    /**
     * True only for these four exact strings; they count as no address.
     */
    private static boolean isErrorString(String s){
        if("02:00:00:00:00:00".equals(s)){
            return true;
        }
        if("00:00:00:00:00:00".equals(s)){
            return true;
        }
        if("ff:ff:ff:ff:ff:ff".equals(s)){
            return true;
        }
        if("FF:FF:FF:FF:FF:FF".equals(s)){
            return true;
        }
        return false;
    }

    /**
     * Shows a toast and returns false when the installed version code is below
     * LOWEST_VERSION_CODE. Otherwise it returns the result of Util.startActivityByUriClearTop.
     */
    public static boolean startXiaoaiActivity(Context context, String uri) {
        if (Util.getVersionCode(context, XIAO_AI_PACKAGE_NAME) < LOWEST_VERSION_CODE) {
            ToastUtil.show(context, R.string.app_course_version_remind);
            return false;
        }
        return Util.startActivityByUriClearTop(context,uri);
    }
}
