/*
 * Runs one of two background actions chosen by kind: 0 asks the voice assistant link to launch a
 * small program, and every other value stops LocationForegroundService. A remote failure of the
 * launch request is logged and may also be shown as a toast.
 */
package app.task

import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.widget.Toast
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.location.LocationForegroundService

class ServiceTask(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> try {
                // The action, appId, path and from keys together form the request handed to
                // queryRequest.
                val bundle = Bundle()
                bundle.putString("action", "launch_wexin_small_program")
                bundle.putString("appId", "YOUR_MINI_PROGRAM_ID")
                bundle.putString("path", "pages/qrcode/index")
                bundle.putString("from", AppContextHolder.getAppContext().getPackageName())
                val queryRequest = VoiceAssistantAbility.queryRequest
                // Only RemoteException is handled; a null queryRequest throws NullPointerException
                // out of run.
                queryRequest!!.sendRequest(bundle)
            } catch (e: RemoteException) {
                Log.e("ZalneZa_VoiceAssistantAbility", "sendLaunchWeXinSmallProgram error", e)
                var string =
                    PAApplication.instance
                        .getString(R.string.pa_comm_voice_assistant_launch_small_program_error)
                // The info log line and the toast appear only when commHelper is set; otherwise
                // the failure is recorded only by the error log above.
                if (VoiceAssistantAbility.commHelper != null) {
                    AppLog.info(
                        "MetroCodeWidgetHelper", "sendLaunchWeXinSmallProgram code=-1, msg=$string"
                    )
                    Toast.makeText(AppContextHolder.getAppContext(), string, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            else -> PAApplication.instance.stopService(
                Intent(
                    PAApplication.instance, LocationForegroundService::class.java
                )
            )
        }
    }
}
