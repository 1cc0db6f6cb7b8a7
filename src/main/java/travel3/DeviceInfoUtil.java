package travel3;

import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;

import app.floating.ChannelUtils;

import org.json.JSONObject;

public final class DeviceInfoUtil {
    /**
     * Starts from deviceInfoSource when it is non-empty and overwrites the keys set below; any exception,
     * including invalid JSON in deviceInfoSource, returns an empty object instead of a partial one.
     */
    public static JSONObject buildDeviceInfo(Context context, String deviceInfoSource) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(deviceInfoSource)) {
                jSONObject = new JSONObject(deviceInfoSource);
            }
            jSONObject.put("board", Build.BOARD);
            // The first entry is the device's preferred ABI.
            jSONObject.put("cpu", Build.SUPPORTED_ABIS[0]);
            jSONObject.put("model", Build.MODEL);
            jSONObject.put("hardware", Build.HARDWARE);
            String osVersion = Build.VERSION.RELEASE;
            StringBuilder sb = new StringBuilder();
            sb.append("Android ");
            sb.append(osVersion);
            sb.append(" (API level ");
            sb.append(Build.VERSION.SDK_INT);
            sb.append(")");
            // For example, release 13 at SDK 33 gives "Android 13 (API level 33)".
            jSONObject.put("os", sb.toString());
            jSONObject.put("osv", osVersion);
            jSONObject.put("ppi", ChannelUtils.getPpi(context));
            int i = 0;
            try {
                // A camera access failure leaves cameraNum out; the rest is still returned.
                i = ((CameraManager) context.getSystemService("camera")).getCameraIdList().length;
                jSONObject.put("cameraNum", i);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            // -1 is Sensor.TYPE_ALL, so every sensor is counted.
            jSONObject.put("sensorNum", ((SensorManager) context.getSystemService("sensor")).getSensorList(-1).size());
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * onError receives the server status and raw data, or "error" and the message when the
     * request failed.
     */
    public interface DeviceInfoCallback {
        void onError(String status, String data);

        void onSuccess(String data);
    }
}
