/*
 * Collects hardware and OS facts into a JSON object, layered on top of JSON supplied by the
 * caller, for the travel requests that send it as a deviceInfo string. It also holds the
 * two-method callback that UnbindRequest reports to.
 */
package app.travel;

import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import app.phone.MiuiSystemUtils;

public final class DeviceInfoHelper {
    public static JSONObject buildDeviceInfo(Context context, String json) {
        int cameraCount;
        try {
            JSONObject jSONObject = new JSONObject();
            // Keys from the given JSON are kept unless a field below overwrites them.
            if (!TextUtils.isEmpty(json)) {
                jSONObject = new JSONObject(json);
            }
            jSONObject.put("board", Build.BOARD);
            jSONObject.put("cpu", Build.SUPPORTED_ABIS[0]);
            jSONObject.put("model", Build.MODEL);
            jSONObject.put("hardware", Build.HARDWARE);
            String release = Build.VERSION.RELEASE;
            // Release "13" with SDK 33 gives "Android 13 (API level 33)".
            StringBuilder sb = new StringBuilder("Android ");
            sb.append(release);
            sb.append(" (API level ");
            sb.append(Build.VERSION.SDK_INT);
            sb.append(")");
            jSONObject.put("os", sb.toString());
            jSONObject.put("osv", release);
            jSONObject.put("ppi", MiuiSystemUtils.getPpi(context));
            try {
                // If the camera list cannot be read, cameraNum is left out.
                cameraCount = ((CameraManager) context.getSystemService("camera")).getCameraIdList().length;
                jSONObject.put("cameraNum", cameraCount);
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

    public interface RequestCallback2 {
        void onError(String flag, String data);

        void onSuccess(String data);
    }
}
