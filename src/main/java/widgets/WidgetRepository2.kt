package widgets

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.subscreen.SubScreenConnector
import com.xiaomi.subscreencenter.service.Widget

/**
 * The cards placed on the rear screen, read from the rear screen's service.
 */
object WidgetRepository2 {
    private const val TAG = "WidgetRepository2"

    /** The rear screen's card with this id, or null when it is not placed or the service is away. */
    @JvmStatic
    fun getWidget(context: Context, resourceId: String): Widget? {
        val client = SubScreenConnector.getInstance()
        if (client.isServiceUnavailable("getWidget")) return null
        return try {
            client.service?.getWidget(resourceId)
        } catch (e: RemoteException) {
            Log.e(TAG, "getWidget failed: $resourceId", e)
            null
        }
    }

    /** The placed card with this id; null when it is not on the rear screen. */
    @JvmStatic
    fun findInstalled(context: Context, resourceId: String): Widget? = getWidget(context, resourceId)
}
