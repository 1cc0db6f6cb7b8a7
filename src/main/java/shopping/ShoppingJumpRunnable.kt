/*
 * Performs the jump to a partner coupon or product page on a TaskExecutor thread, choosing the
 * target from the intent extras according to the channel string. Each branch prefers an app deep
 * link when the needed app is installed or when ShoppingRepository returns one. Otherwise it opens
 * an H5 link in the browser, trying the coupon link before the product link. When no candidate is
 * non-empty, it only logs.
 */
package shopping

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.MiscUtils
import app.shopping.repository.ShoppingRepository

class ShoppingJumpRunnable(
    @JvmField val context: Context?,
    @JvmField val intent: Intent,
    @JvmField val channel: String
) : Runnable {
    override fun run() {
        // Branches are tested in order with contains, so a channel string that holds more than one
        // key takes the first matching branch.
        when {
            channel.contains("京东") -> { // 京东
                val h5ProductPageLink = intent.getStringExtra("h5ProductPageUrl")
                val h5CouponLink = intent.getStringExtra("h5CouponUrl")

                // When the app is absent, the deep link lookup is skipped and only the H5 links
                // are tried.
                if (!MiscUtils.isPackageInstalled(
                        context,
                        "com.jingdong.app.mall"
                    )
                ) {
                    if (!TextUtils.isEmpty(h5CouponLink)) {
                        IntentUtils2.openInBrowser(context, h5CouponLink)
                    } else if (!TextUtils.isEmpty(h5ProductPageLink)) {
                        IntentUtils2.openInBrowser(context, h5ProductPageLink)
                    } else {
                        Log.w(
                            "ShoppingJumpUtils",
                            "handleJdProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
                        )
                    }
                } else {
                    // context is forced non-null here, so a null context that reaches this
                    // installed-app path throws NullPointerException. Null H5 extras are passed as
                    // "", and the last argument is left empty for this channel.
                    val link =
                        ShoppingRepository.getInstance(context!!.applicationContext)
                            .getJdDeepLink(
                                "京东",
                                h5ProductPageLink ?: "",
                                h5CouponLink ?: "",
                                ""
                            )
                    // An empty repository result falls back to the same H5 order as the
                    // not-installed case.
                    if (!TextUtils.isEmpty(link)) {
                        IntentUtils2.openUrlClearTask(context, link)
                    } else {
                        Log.i(
                            "ShoppingJumpUtils",
                            "handleJdProductJumpBehavior: The requested jd deeplink is empty."
                        )
                        if (!TextUtils.isEmpty(h5CouponLink)) {
                            IntentUtils2.openInBrowser(context, h5CouponLink)
                        } else if (!TextUtils.isEmpty(h5ProductPageLink)) {
                            IntentUtils2.openInBrowser(context, h5ProductPageLink)
                        } else {
                            Log.w(
                                "ShoppingJumpUtils",
                                "handleJdProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
                            )
                        }
                    }
                }
            }
            channel.contains("淘宝") -> { // 手淘
                val couponDeeplink = intent.getStringExtra("couponDeeplink")
                val productPageDeeplink = intent.getStringExtra("productPageDeeplink")
                val h5CouponLink = intent.getStringExtra("h5CouponUrl")
                val h5ProductPageLink = intent.getStringExtra("h5ProductPageUrl")

                // `or` evaluates both installation checks, and either package being present
                // enables the deep link path.
                if (MiscUtils.isPackageInstalled(
                        context,
                        "com.taobao.etao"
                    ) or MiscUtils.isPackageInstalled(
                        context, "com.eg.android.AlipayGphone"
                    )
                ) {
                    // 如果Intent中包含couponDeeplink且不为空串
                    if (!TextUtils.isEmpty(couponDeeplink)) {
                        // The order here is coupon deep link, product deep link, then H5 coupon
                        // and H5 product in the browser. Each later option is used only when every
                        // earlier one is empty.
                        IntentUtils2.openUrlClearTask(context, couponDeeplink)
                    } else if (!TextUtils.isEmpty(productPageDeeplink)) {
                        IntentUtils2.openUrlClearTask(context, productPageDeeplink)
                    } else if (!TextUtils.isEmpty(h5CouponLink)) {
                        IntentUtils2.openInBrowser(context, h5CouponLink)
                    } else if (!TextUtils.isEmpty(h5ProductPageLink)) {
                        IntentUtils2.openInBrowser(context, h5ProductPageLink)
                    } else {
                        Log.w(
                            "ShoppingJumpUtils",
                            "handleTbProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
                        )
                    }
                } else {
                    // Neither package is installed, so deep links are skipped and only the H5
                    // links in the browser remain.
                    if (!TextUtils.isEmpty(h5CouponLink)) {
                        IntentUtils2.openInBrowser(context, h5CouponLink)
                    } else if (!TextUtils.isEmpty(h5ProductPageLink)) {
                        IntentUtils2.openInBrowser(context, h5ProductPageLink)
                    } else {
                        Log.w(
                            "ShoppingJumpUtils",
                            "handleTbProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
                        )
                    }
                }
            }
            channel.contains("拼多多") -> { // 拼多多
                val skuId = intent.getStringExtra("skuId")
                // Unlike the "京东" branch, this branch makes no install check, and skuId goes in
                // the last argument with both H5 arguments empty. A null context throws here.
                val link =
                    ShoppingRepository.getInstance(context?.applicationContext!!).getJdDeepLink(
                        "拼多多", "", "", skuId ?: ""
                    )
                // This branch has no browser fallback for an empty link, so the jump stops after
                // logging.
                if (!TextUtils.isEmpty(link)) {
                    IntentUtils2.openUrlClearTask(context, link)
                } else {
                    Log.i(
                        "ShoppingJumpUtils",
                        "handlePddProductJumpBehavior: The requested pdd deeplink is empty."
                    )
                }
            }
            else -> {
                // Unmatched channels are only logged at debug level.
                DebugLog.d(
                    "ShoppingJumpUtils",
                    "jumpBusinessPartnerCouponOrProductPage: unknown channel!"
                )
            }
        }
    }
}
