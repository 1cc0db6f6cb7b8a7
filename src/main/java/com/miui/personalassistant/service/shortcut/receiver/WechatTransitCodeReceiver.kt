/*
 * Opens a WeChat mini program when the launch action arrives, taking the mini program id and page
 * path from intent extras, with fixed fallbacks. Launching goes through the WeChat SDK: it checks
 * that the app is installed, sends a launch request and logs whether the request was accepted. The
 * companion registers at most one shared instance behind a permission. Unregister tolerates
 * failures and always clears the stored instance.
 */
package com.miui.personalassistant.service.shortcut.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.miuiwidget.servicedelivery.view.LogUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatTransitCodeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return
        if (intent.action != "com.miui.personalassistant.action.LAUNCH_WX_MINI_PROGRAM") {
            return
        }
        // Missing extras fall back to fixed values, so a broadcast carrying only the action still
        // opens a page.
        val userName = intent.getStringExtra("appId") ?: "YOUR_MINI_PROGRAM_ID"
        val path = intent.getStringExtra("path") ?: "pages/qrcode/index?noback=1&channel=xiaomi_fyp"
        openWxMiniProgram(context.applicationContext, userName, path)
    }

    /**
     * Receives the application context from onReceive and returns without sending anything when
     * WeChat is not installed.
     */
    private fun openWxMiniProgram(context: Context, userName: String, path: String) {
        Log.i("WechatTransitCodeReceiver", "openWxMiniProgram userName=$userName, path=$path")
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        if (!api.isWXAppInstalled) {
            Log.w("WechatTransitCodeReceiver", "wechat not installed")
            return
        }
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            this.path = path
            this.miniprogramType = 0
        }
        // The sendReq result is only logged; nothing is reported back to the broadcast sender.
        LogUtil.logBoolean("sendReq result=", "WechatTransitCodeReceiver", api.sendReq(req))
    }

    companion object {
        private var receiver: WechatTransitCodeReceiver? = null

        @JvmStatic
        @Synchronized
        fun register(context: Context) {
            // Synchronized with unregister, so only one instance is ever stored, and a second call
            // changes nothing.
            if (receiver != null) {
                return
            }
            val receiver = WechatTransitCodeReceiver()
            val filter = IntentFilter("com.miui.personalassistant.action.LAUNCH_WX_MINI_PROGRAM")
            // Only senders holding this permission may trigger the launch
            val permission = "miui.personalassistant.ACCESS_PROVIDER"
            ContextCompat.registerReceiver(context, receiver, filter, permission, null, ContextCompat.RECEIVER_EXPORTED)
            this.receiver = receiver
            Log.i("WechatTransitCodeReceiver", "WechatTransitCodeReceiver registered")
        }

        @JvmStatic
        @Synchronized
        fun unregister(context: Context) {
            val current = receiver ?: return
            val throwable = runCatching {
                context.unregisterReceiver(current)
            }.exceptionOrNull()
            if (throwable != null) {
                Log.w("WechatTransitCodeReceiver", "unregister failed: ${throwable.message}")
            }
            // Cleared even if unregistering threw, so register can run again.
            receiver = null
        }
    }
}
