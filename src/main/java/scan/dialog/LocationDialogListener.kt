/*
 * Any button of the dialog opens the system location source settings, then shows a short, centered
 * toast hinting that the location provider is off.
 */
package scan.dialog

import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.scan.page.ScanFragment

class LocationDialogListener(val fragment: ScanFragment): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The activity is started from the application context rather than an Activity, which is
        // why FLAG_ACTIVITY_NEW_TASK is required.
        PAApplication.instance.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val locationHintToast = Toast.makeText(fragment.requireContext(),
            R.string.pa_feature_hint_location_provider_close, Toast.LENGTH_SHORT)
        locationHintToast.setGravity(Gravity.CENTER, 0, 0)
        locationHintToast.show()
    }
}
