/*
 * Supplies the SDK with one Intent aimed at TravelNotificationJumpActivity for focus notification
 * broadcasts.
 */
package travel

import android.content.Intent
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.travelservice.util.TravelNotificationJumpActivity
import com.norsabex.flightsdk.external.ExternalElementProvider

class FocusNotificationProvider(application: PAApplication) : ExternalElementProvider {

    /**
     * 以免频繁的 [Intent] 对象创建。
     */
    @JvmField
    val focusIntent = Intent(application, TravelNotificationJumpActivity::class.java)

    /**
     * Returns the same instance on every call, so changes a caller makes to it carry over to later
     * calls.
     */
    override fun getFocusNotificationBroadcastIntent(): Intent {
        return focusIntent
    }
}
