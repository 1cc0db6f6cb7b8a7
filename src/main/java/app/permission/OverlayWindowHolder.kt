/*
 * Holds an overlay window and supplies GrantCallback, which reacts to a permission result by
 * starting the upload worker only when its needProgressPermission is non-null and appears in the
 * granted list.
 */
package app.permission

import android.content.Context
import com.miui.personalassistant.base.PickerUploadHelper
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import java.util.ArrayList

class OverlayWindowHolder(val window : AssistantOverlayWindow) {

    class GrantCallback

    (val context: Context, val needProgressPermission: String?)

        : PermissionCallback {

        override fun onResult(
            permissions: Array<out String?>?,
            grantedList: ArrayList<String?>?
        ) {
            // A null granted list does nothing.
            if (grantedList != null) {
                val permission = needProgressPermission
                if (permission != null && grantedList.contains(permission)) {
                    PickerUploadHelper.startUploadWorker2(1, context)
                }
            }
        }
    }


}
