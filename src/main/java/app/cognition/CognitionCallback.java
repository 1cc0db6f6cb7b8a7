package app.cognition;

import android.content.Context;

import aicr.AicrCoreService;
import com.miui.personalassistant.travelservice.util.GeofenceErrorHandler;
import com.xiaomi.aicr.constant.ResultCode;

/**
 * The cognition client of one listener (the geofence monitor): the scene ids it listens to and
 * the handler its service errors go to. The engine's core service reaches it through the
 * ServiceConnection of {@link CognitionManagerBase}; a ready call without a service counts as a
 * failed connection.
 */
public class CognitionCallback extends CognitionManagerBase {
    public final Context context;
    public final int[] sceneIds;

    public CognitionCallback(Context context, GeofenceErrorHandler errorHandler, int[] sceneIds) {
        this.context = context;
        this.geofenceMonitor = errorHandler;
        this.sceneIds = sceneIds;
    }

    @Override
    public void onCognitionServiceReady(AicrCoreService service) {
        connected = service != null;
        GeofenceErrorHandler handler = geofenceMonitor;
        if (handler == null) {
            return;
        }
        handler.geofenceMonitor.serviceConnected = connected;
        if (!connected) {
            handler.onServiceError(ResultCode.RESULT_SERVICE_CONNECT_FAILED.getCode());
        }
    }
}
