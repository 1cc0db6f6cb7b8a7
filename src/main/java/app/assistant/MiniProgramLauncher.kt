/*
 * Runnable whose mode picks one of two jobs: 0 runs the application's post-grant initialization,
 * and any other value asks the voice assistant channel to launch a mini program, showing a toast
 * when that request fails.
 */
package app.assistant

import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.widget.Toast
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.utils.AppLog

class MiniProgramLauncher(val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> PAApplication.instance.initAfterGranted()
            else -> {
                try {
                    // The request bundle carries the action name, program id, page path and this
                    // app's package name as the sender.
                    val bundle = Bundle()
                    bundle.putString("action", "launch_wexin_small_program")
                    bundle.putString(
                        "appId",
                        "YOUR_MINI_PROGRAM_ID"
                    )
                    bundle.putString(
                        "path",
                        "pages/qrcode/index"
                    )
                    bundle.putString("from", AppContextHolder.getAppContext().packageName)
                    // queryRequest must be set before run; the !! turns a null into a
                    // NullPointerException, which the RemoteException handler does not catch.
                    VoiceAssistantAbility.queryRequest!!.sendRequest(bundle)
                } catch (e: RemoteException) {
                    Log.e("ZalneZa_VoiceAssistantAbility", "sendLaunchWeXinSmallProgram error", e)
                    val msg = PAApplication.instance.getString(R.string.pa_comm_voice_assistant_launch_small_program_error)
                    // The toast appears only when commHelper is set. Otherwise the failure is
                    // only logged.
                    if (VoiceAssistantAbility.commHelper != null) {
                        // The logged code is fixed at -1, and the message is the same localized
                        // string the toast shows.
                        AppLog.info(
                            "MetroCodeWidgetHelper",
                            "sendLaunchWeXinSmallProgram code=" + -1 + ", msg=" + msg
                        )
                        Toast.makeText(AppContextHolder.getAppContext(), msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

}
