/*
 * Holds an overlay window and nests the callback that starts the picker upload worker once the
 * watched permission is reported granted.
 */
package app.permission

import android.content.Context
import app.upload.PickerUploader
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow

class PermissionDelegate(val window: AssistantOverlayWindow) {

    class InstalledAppsGrantCallback(
        val context: Context,
        val grantedPermission: String?
    ) : PermissionCallback {

        override fun onResult(permissions: Array<out String?>?, grantedPermissions: java.util.ArrayList<String?>?) {
            // Does nothing when the granted list or the watched permission is null, or when the
            // permission is absent from the list.
            if (grantedPermissions != null && grantedPermission != null && grantedPermissions.contains(grantedPermission)) {
                PickerUploader.startUploadWorker(1, context)
            }
        }
    }
}
