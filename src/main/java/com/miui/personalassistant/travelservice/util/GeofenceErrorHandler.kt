/*
 * Reacts to a geofence service error by marking the shared monitor as unregistered, then logging
 * the error code.
 */
package com.miui.personalassistant.travelservice.util

import com.miui.launcher.overlay.server.pane.StringLogUtils

// 封装地理围栏服务异常处理逻辑
class GeofenceErrorHandler(@JvmField val geofenceMonitor: GeofenceMonitor) {
    fun onServiceError(error: Int) {
        geofenceMonitor.registered = false
        StringLogUtils.logInt(error, "service error ", "travelService_GeofenceMonitor")
    }
}
