/*
 * Serves as the entry point for opening a partner's coupon or product page. It reads the "channel"
 * extra and, when that extra is present, hands the whole intent to ShoppingJumpRunnable on
 * TaskExecutor.
 */
package shopping

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import executor.TaskExecutor

/**
 * 跳转到购物卡券或商品详情页工具类。
 */
object ShoppingCouponJumper {
    @JvmField
    val channelPackages = mapOf(
        "京东" to "com.jingdong.app.mall",
        "淘宝" to "com.taobao.taobao",
        "拼多多" to "com.xunmeng.pinduoduo"
    )

    @JvmStatic
    fun jumpToPartnerCouponPage(context: Context?, intent: Intent) {
        val channel = intent.getStringExtra("channel")
        // TextUtils.isEmpty treats both a missing extra and "" as empty, so nothing is scheduled
        // in either case.
        if (TextUtils.isEmpty(channel)) {
            Log.e(
                "ShoppingJumpUtils", "jumpBusinessPartnerCouponPage: channel is empty"
            )
        } else {
            TaskExecutor.execute(ShoppingJumpRunnable(context, intent, channel!!))
        }
    }
}
