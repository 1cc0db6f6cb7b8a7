/*
 * Reads Bluetooth device records from a system content provider, turns the usable rows into
 * BluetoothDevice objects, and reports the result through BluetoothUtil.notify, tagged with the
 * caller's request id. query first checks that Bluetooth is enabled. It then acquires a provider
 * client, fetches rows with the most recently connected first, and passes the cursor to
 * convertToDevices. convertToDevices keeps only the rows that convertToDevice accepts. Each
 * outcome ends in a notify call with its own status code, and the cursor and client are released
 * afterwards.
 */
package com.miui.personalassistant.bluetooth;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.home.launcher.assistant.util.BluetoothUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.IOUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Query from provider, acquired data's not one-by-one match to conclusion(aka, {@link BluetoothDevice}).
 * {@link #convertToDevices(Cursor)} responsible for convert the cursor from data provider to devices that
 * matched the conclusion
 */
public class DataRepository {

    private static final boolean DEBUG = false;
    private static final String TAG = "Bluetooth.DataRepository";

    /**
     * One authority string serves both for acquiring the provider client and for building the
     * query URI, so changing it moves both together.
     */
    private static final String AUTHORITY = "com.android.bluetooth.deviceinfo_provider";
    private static final Uri URI_DEVICE_INFO = Uri.parse("content://" + AUTHORITY + "/deviceinfo");

    /**
     * Column names read from each provider row; a column the cursor lacks is looked up as index -1
     * and skipped, never read.
     */
    public static final String COL_ADDRESS = "address";
    public static final String COL_NAME = "name";
    public static final String COL_TYPE = "type";
    public static final String COL_CLASS = "class";
    public static final String COL_BATTERY = "battery";
    public static final String COL_LEFT = "left";
    public static final String COL_RIGHT = "right";
    public static final String COL_BOX = "box";
    public static final String COL_CONNECT_TIME = "connecttime";
    public static final String COL_UPDATE_TIME = "updatetime";
    public static final String COL_ID = "id";
    public static final String COL_FROM = "pkg";
    public static final String COL_INTENT = "intent";

    /**
     * Runs synchronously and returns nothing. Its only output is a notify call carrying requestId,
     * and only the success call also carries the device list.
     */
    public void query(Context context, long requestId) {
        PALog.d(TAG, "query: start");

        // check bluetooth
        if (!BluetoothUtil.isBluetoothEnabled()) {
            // Checked before any provider access, so a disabled adapter reports status 10 without
            // opening a client.
            PALog.w(TAG, "query: bluetooth closed after card sent request");
            BluetoothUtil.notify(context, 10, requestId);
            return;
        }

        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            // An unstable client means a crash in the provider process surfaces here as an
            // exception, caught below, rather than taking this process down.
            client = context.getContentResolver()
                    .acquireUnstableContentProviderClient(AUTHORITY);
            if (client == null) {
                PALog.e(TAG, "query: client can't be acquired");
                BluetoothUtil.notify(context, 1, requestId);
                return;
            }
            // Sorting by connecttime DESC puts the most recently connected device first, and
            // convertToDevices keeps that order.
            cursor = client.query(URI_DEVICE_INFO, null, null, null, COL_CONNECT_TIME + " DESC");
            if (cursor == null) {
                PALog.e(TAG, "query: cursor null");
                BluetoothUtil.notify(context, 2, requestId);
                return;
            }
            List<BluetoothDevice> devices = convertToDevices(cursor);
            PALog.i(TAG, "query: acquired device size " + devices.size());
            // The cast holds because convertToDevices always builds an ArrayList.
            BluetoothUtil.notify(context, 0, (ArrayList<BluetoothDevice>) devices, requestId);
        } catch (Exception e) {
            // Any exception thrown after the Bluetooth check, such as the provider dying
            // mid-query, is reported as status 100.
            PALog.e(TAG, "query: failed, " + e.getMessage());
            BluetoothUtil.notify(context, 100, requestId);
        } finally {
            // Runs on the early returns too, so a client acquired before a null cursor is still
            // released.
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(client);
        }
    }

    /**
     * A fresh cursor starts before its first row, so moveToNext visits every row. Rows for which
     * convertToDevice returns null are dropped, and the rest keep their cursor order.
     */
    private List<BluetoothDevice> convertToDevices(@NonNull Cursor cursor) {
        List<BluetoothDevice> devices = new ArrayList<>();
        while (cursor.moveToNext()) {
            BluetoothDevice device = convertToDevice(cursor);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Returns null for any row to drop. Type must be 1 or 2, and a type-1 row needs a valid
     * battery value. A type-2 row is dropped only when left, right and box are all invalid.
     * Optional fields missing from the row fall back to -1, no intent, or "unknown".
     */
    private BluetoothDevice convertToDevice(@NonNull Cursor cursor) {
        BluetoothDevice device = new BluetoothDevice();
        try {
            int colIndex = cursor.getColumnIndex(COL_ADDRESS);
            if (colIndex >= 0) {
                device.setAddress(cursor.getString(colIndex));
            }
            colIndex = cursor.getColumnIndex(COL_NAME);
            if (colIndex >= 0) {
                device.setName(cursor.getString(colIndex));
            }
            // Defaulting to -1 makes a missing or null type fail the range check below; a row with
            // type 3 is dropped the same way.
            int type = -1;
            colIndex = cursor.getColumnIndex(COL_TYPE);
            if (colIndex >= 0 && !cursor.isNull(colIndex)) {
                type = cursor.getInt(colIndex);
            }
            if (type < 1 || type > 2) {
                PALog.w(TAG, "convertToDevice: device type invalid, name " +
                        device.getName() + ", address " + device.getAddress() + ", type " + type);
                return null;
            }
            device.setType(type);

            colIndex = cursor.getColumnIndex(COL_CLASS);
            // Class and both timestamps are optional and become -1 when the column is absent or
            // null; they never cause a drop.
            device.setClazz(colIndex >= 0 && !cursor.isNull(colIndex) ? cursor.getInt(colIndex) : -1);
            colIndex = cursor.getColumnIndex(COL_CONNECT_TIME);
            device.setConnectTimestamp(colIndex >= 0 && !cursor.isNull(colIndex) ? cursor.getLong(colIndex) : -1L);
            colIndex = cursor.getColumnIndex(COL_UPDATE_TIME);
            device.setUpdateTimestamp(colIndex >= 0 && !cursor.isNull(colIndex) ? cursor.getLong(colIndex) : -1L);

            if (device.getType() == 1) {
                colIndex = cursor.getColumnIndex(COL_BATTERY);
                // Only type-1 rows read the single battery column; the left/right/box columns are
                // ignored for them.
                int batteryLevel = colIndex >= 0 && !cursor.isNull(colIndex)
                        ? cursor.getInt(colIndex) : -1;
                if (BluetoothUtil.isBatteryLevelInvalid(batteryLevel)) {
                    PALog.w(TAG, "convertToDevice: battery level invalid, name " +
                            device.getName() + ", address " + device.getAddress() + ", type " + type);
                    return null;
                }
                device.setBattery(batteryLevel);
            } else if (device.getType() == 2) {
                colIndex = cursor.getColumnIndex(COL_LEFT);
                device.setLeftBattery(colIndex >= 0 && !cursor.isNull(colIndex)
                        ? cursor.getInt(colIndex) : -1);
                colIndex = cursor.getColumnIndex(COL_RIGHT);
                device.setRightBattery(colIndex >= 0 && !cursor.isNull(colIndex)
                        ? cursor.getInt(colIndex) : -1);
                colIndex = cursor.getColumnIndex(COL_BOX);
                device.setBoxBattery(colIndex >= 0 && !cursor.isNull(colIndex)
                        ? cursor.getInt(colIndex) : -1);
                // The row is kept if any one of the three levels is valid, for example a valid
                // left level with right and box both missing.
                if (BluetoothUtil.isBatteryLevelInvalid(device.getLeftBattery())
                        && BluetoothUtil.isBatteryLevelInvalid(device.getRightBattery())
                        && BluetoothUtil.isBatteryLevelInvalid(device.getBoxBattery())) {
                    PALog.w(TAG, "convertToDevice: battery level invalid, name " +
                            device.getName() + ", address " + device.getAddress() + ", type " + type);
                    return null;
                }
            }

            colIndex = cursor.getColumnIndex(COL_INTENT);
            // The intent is optional. A malformed URI is only logged, and the device is still
            // returned without an intent.
            if (colIndex >= 0 && !TextUtils.isEmpty(cursor.getString(colIndex))) {
                try {
                    device.setIntent(Intent.parseUri(cursor.getString(colIndex), 0));
                } catch (URISyntaxException e) {
                    PALog.e(TAG, "convertToDevice: intent uri syntax invalid, " + e.getMessage());
                }
            }
            colIndex = cursor.getColumnIndex(COL_FROM);
            // Falls back to "unknown" when the pkg column is absent or empty, so pkg is never left
            // unset.
            device.setPkg(colIndex >= 0 && !TextUtils.isEmpty(cursor.getString(colIndex)) ? cursor.getString(colIndex) : "unknown");

            return device;
        } catch (Exception e) {
            PALog.e(TAG, "convertToDevice: " + e.getMessage());
        }
        return null;
    }
}
