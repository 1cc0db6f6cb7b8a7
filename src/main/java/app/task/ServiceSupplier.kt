/*
 * Supplies a dependency on demand, chosen by kind: 0 gives the application, 1 its location
 * manager, and any other value the service from ServiceRegistry.
 */
package app.task

import android.location.LocationManager
import app.callback.ActionCallback
import app.service.ServiceRegistry
import com.miui.personalassistant.PAApplication

class ServiceSupplier(val kind: Int) : ActionCallback {
    override fun invoke(): Any? = when (kind) {
        0 -> PAApplication.instance
        1 -> PAApplication.instance.getSystemService("location") as LocationManager
        else -> ServiceRegistry.getInstance().getService()
    }
}
