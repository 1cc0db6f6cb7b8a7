/*
 * Starts coupon jumps for shopping cards and holds a map from shopping app display names to their
 * package names.
 */
package shopping

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.task2.TaskScheduler
import com.miui.personalassistant.utils.CouponJumpTask

object ShoppingJumpUtils {

    @JvmField
    val sShoppingPackages = mapOf("京东" to "com.jingdong.app.mall", "淘宝" to "com.taobao.taobao", "拼多多" to "com.xunmeng.pinduoduo")

    @JvmStatic
    fun jumpToCouponPage(context: Context?, intent: Intent) {
        val channel = intent.getStringExtra("channel")
        if (TextUtils.isEmpty(channel)) {
            Log.e(
                "ShoppingJumpUtils",
                "jumpBusinessPartnerCouponPage: channel is empty"
            )
            return
        }
        TaskScheduler.post(CouponJumpTask(context!!, intent, channel!!))
    }
}
