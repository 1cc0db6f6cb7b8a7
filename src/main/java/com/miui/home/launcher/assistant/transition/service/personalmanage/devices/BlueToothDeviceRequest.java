/*
 * Builds a JSON POST to the bluetooth signal endpoint that reports the given Bluetooth devices and
 * whether any are present. load wraps the list in an Info inside a BlueToothDeviceRequestParm,
 * whose other fields carry a fixed service key, version, event type, crud type and card id. It
 * hands that object to CommonPostJsonRequest as custom params and logs a debug line when the
 * request's status reads 0.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

import android.content.Context;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;

import java.util.List;

public class BlueToothDeviceRequest {
    private static final String SERVICE_KEY = "bluetooth";
    private static final String EVENT_TYPE = "uploadBluetoothStatus";
    /**
     * Resolved once when the class loads, so the host stays fixed for the life of the process.
     */
    private static final String HOST = HostManager2.getSubApiHost(AssistantContext.getLauncherContext());
    private static final String URL = HOST + "/signal/content/bluetooth";
    private static final String TAG = "BlueToothDeviceRequest";
    private static final int TIME_OUT = 30000;//ms

    public static void load(Context context, List<BluetoothDevice> devInfo) {
        CommonPostJsonRequest request = new CommonPostJsonRequest(context, URL);
        request.setConnectTimeout(TIME_OUT);
        request.setReadTimeout(TIME_OUT);
        BlueToothDeviceRequestParm blueToothDeviceRequest = new BlueToothDeviceRequestParm();
        BlueToothDeviceRequestParm.Info info = new BlueToothDeviceRequestParm.Info();
        // Status is 1 for a non-empty list and 0 for an empty one; a null list throws here.
        info.status = !devInfo.isEmpty() ? 1 : 0;
        info.devInfo = devInfo;
        blueToothDeviceRequest.info = info;
        request.setCustomParams(blueToothDeviceRequest);
        if (request.getStatus() == 0) {
            PALog.d(TAG, "success");
        }
    }

    public static class BlueToothDeviceRequestParm {
        public String serviceKey = SERVICE_KEY;
        public String version = "1";
        public String eventType = EVENT_TYPE;
        public Info info;
        public String crudType = "U";
        public long cardId = 16;

        public static class Info {
            public int status;
            public List<BluetoothDevice> devInfo;
        }
    }
}
