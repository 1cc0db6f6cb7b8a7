/*
 * Handles a dialog button click with an action chosen by type. Type 0 opens the system location
 * source settings and shows a centred short toast. Any other type passes the dialog and button
 * index unchanged to ExpressDetailFragment.navigateUpOnCancel. The fragment must be a
 * MetroCodeFragment for type 0 and an ExpressDetailFragment otherwise, or the cast throws.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page

import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.express.fragment.ExpressDetailFragment

class MetroCodeDialogClickListener(private val fragment: Fragment, private val type: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        when (type) {
            0 -> {
                val context = AppContextHolder.get()
                val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                // The new-task flag lets the context from AppContextHolder start the settings
                // screen even when it is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                // The toast uses the fragment's own context, and requireContext throws if the
                // fragment is no longer attached.
                Toast.makeText(
                    (fragment as MetroCodeFragment).requireContext(),
                    R.string.pa_feature_hint_location_provider_close,
                    Toast.LENGTH_SHORT
                ).apply { setGravity(Gravity.CENTER, 0, 0) }
                    .show()
            }


            else -> {
                ExpressDetailFragment.navigateUpOnCancel(
                    fragment as com.miui.personalassistant.service.express.fragment.ExpressDetailFragment,
                    dialog,
                    which
                )
            }
        }
    }

}
