/*
 * Binder endpoint that receives one incoming call, a Bundle result from a remote voice-assistant
 * interface, and reacts with a log line and an optional toast. onTransact is final, so subclasses
 * cannot change this dispatch. Only code 1 is handled here, and other codes fall through to
 * Binder's default handling.
 */
package nortanor

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.widget.Toast
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.utils.AppLog

abstract class QueryReplyStub : Binder(), IInterface {
    final override fun asBinder(): IBinder {
        return this
    }

    @Throws(RemoteException::class)
    final override fun onTransact(code: Int, parcel: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes in this range must begin with the matching interface token; enforceInterface
        // throws SecurityException when it does not match.
        if (code >= 1 && code <= 16777215) {
            parcel.enforceInterface("com.xiaomi.voiceassistant.query.IQueryReply")
        }
        // This code is answered by writing the descriptor string to the reply.
        if (code == 1598968902) {
            reply!!.writeString("com.xiaomi.voiceassistant.query.IQueryReply")
            return true
        }
        if (code == 1) {
            // An int flag precedes the Bundle; zero means no Bundle was sent, and every field then
            // falls back to "" or 0.
            val data = if (parcel.readInt() != 0) Bundle.CREATOR.createFromParcel(parcel) else null
            val action = data?.getString("action") ?: ""
            val resultCode = data?.getInt("code") ?: 0
            val msg = data?.getString("msg") ?: ""
            Log.i("ZalneZa_VoiceAssistantAbility", "onResult action=$action, code=$resultCode, msg=$msg")
            // A toast appears only when commHelper is set and the code is non-zero. For 400,
            // the privacy-update string replaces msg.
            if (VoiceAssistantAbility.commHelper != null) {
                AppLog.info("MetroCodeWidgetHelper", "sendLaunchWeXinSmallProgram code=$resultCode, msg=$msg")
                if (resultCode != 0) {
                    if (resultCode == 400) {
                        val appContext = AppContextHolder.getAppContext()
                        Toast.makeText(appContext, PAApplication.instance.getString(R.string.pa_comm_voice_error_privacy_update_toast), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(AppContextHolder.getAppContext(), msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // The reply must carry the no-exception header so the caller reads the call as
            // successful.
            reply!!.writeNoException()
            return true
        }
        return super.onTransact(code, parcel, reply, flags)
    }
}
