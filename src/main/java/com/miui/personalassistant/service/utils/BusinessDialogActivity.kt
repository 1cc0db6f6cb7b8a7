/*
 * Hosts a dialog whose content comes from a builder class named in the builderClass extra, which
 * is instantiated by reflection. onCreate registers a screen-off receiver, resolves and
 * instantiates the builder, and shows the AlertDialog it returns. Any failure along the way logs
 * and finishes the activity. Dismissing the dialog also finishes the activity, and onDestroy
 * unregisters the receiver and dismisses a dialog that is still showing.
 */
package com.miui.personalassistant.service.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.WindowUtil
import miui.personalassistant.lib.dialog.AlertDialog
import miuix.appcompat.app.AppCompatActivity

class BusinessDialogActivity : AppCompatActivity() {

    private var alertDialog: AlertDialog? = null

    // Closes this activity together with its dialog once the screen turns off
    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                Log.i("BusinessDialogActivity", "screen off, finishing BusinessDialogActivity")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before any early exit, so every finish below still leaves onDestroy a
        // registered receiver to unregister.
        ContextCompat.registerReceiver(
            this,
            screenOffReceiver,
            IntentFilter(Intent.ACTION_SCREEN_OFF),
            null,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )

        WindowUtil.enableShortEdgeCutout(window)

        val dialogBuilderClassName = intent.getStringExtra("builderClass")
        if (TextUtils.isEmpty(dialogBuilderClassName)) {
            finish()
            return
        }

        val builderClass = try {
            Class.forName(dialogBuilderClassName!!)
        } catch (e: ClassNotFoundException) {
            DebugLog.logInfo("BusinessDialogActivity", "builder class does not exist", e)
            finish()
            return
        }

        val dialogBuilder: DialogBuilder = try {
            // Needs an accessible no-arg constructor; a class that is not a DialogBuilder fails
            // the cast and is caught here like any other exception.
            builderClass.newInstance() as DialogBuilder
        } catch (e: Exception) {
            Log.e("BusinessDialogActivity", "BusinessDialogBuilder instantiation error", e)
            finish()
            return
        }

        // Non-null here because the non-empty builderClass extra was read from these extras; the
        // builder receives all of them, that key included.
        val arguments: Bundle = intent.extras!!
        alertDialog = dialogBuilder.build(this, arguments)

        if (alertDialog == null) {
            Log.w(
                "BusinessDialogActivity",
                "dialog is null, builderClassName: $dialogBuilderClassName"
            )
            finish()
            return
        }
        alertDialog!!.setOnDismissListener { finish() }
        alertDialog!!.show()
    }

    override fun onDestroy() {
        unregisterReceiver(screenOffReceiver)
        super.onDestroy()
        if (alertDialog == null) {
            return
        }
        if (alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        alertDialog = null
    }

    interface DialogBuilder {
        /**
         * Returning null makes the activity log a warning and finish without showing anything.
         */
        fun build(activity: Activity, arguments: Bundle): AlertDialog?
    }

    /** The same builder under the name the newer dialog factories implement. */
    interface BusinessDialogBuilder : DialogBuilder

    companion object {
        const val MODE = 0

        /** The extra naming the builder class to instantiate. */
        const val EXTRA_BUILDER_CLASS = "builderClass"
    }
}
