/*
 * Creates a single analytics tracker when the object is first accessed and exposes it as a static
 * field for Java callers. The tracker runs in plugin mode with exception catching and a custom
 * privacy-policy switch, and that policy is marked accepted right after creation.
 */
package app.track2

import android.app.Application
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack

object TravelTrackUtils {

    @JvmField
    val oneTrack: OneTrack?

    init {
        Log.d("TravelTrackUtils", "TravelTrackUtils init")
        val context: Application? = PAApplication.instance
        val configuration: Configuration =
            Configuration.Builder().setAppId("YOUR_ONETRACK_APP_ID")
                .setChannel("example_channel")  // 设置app渠道名
                .setMode(OneTrack.Mode.PLUGIN) // 设置为插件模式
                .setExceptionCatcherEnable(true) //异常捕获
                .setUseCustomPrivacyPolicy(true) // 是否开放自定义隐私策略开关
                .build()
        // A null application instance passes a null context through, so oneTrack is nullable and
        // every use must be null-safe.
        oneTrack = OneTrack.createInstance(context?.applicationContext, configuration)

        oneTrack?.setCustomPrivacyPolicyAccepted(true)
    }

}
