/*
 * Runnable with two modes fixed by the constructor. Mode 0 sets ActionBar accessibility
 * descriptions on a view's root. Mode 1 chooses a shopping channel by name and opens a deeplink or
 * an H5 link. The fields target, payload and text hold different types in each mode, and run casts
 * them to match. The channel is matched by substring, checked in JD, Taobao, PDD order, and the
 * first match wins. The JD and Taobao paths try an app deeplink only when a matching app is
 * installed, and otherwise fall back to the coupon H5 link before the product H5 link.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.shopping.repository.ShoppingRepository

/**
 * 用于设置 ActionBar 的无障碍描述, 或在 ShoppingJumpUtils#jumpBusinessPartnerCouponOrProductPage 中跳转.
 */
class CouponJumpTask : Runnable {
    /**
     * mode=0 -> ActionBar 无障碍描述
     * mode=1 -> jd, tb, pdd 跳转.
     */
    private val mode: Int
    /**
     * A Context in mode 1 and a View in mode 0.
     */
    private val target: Any
    /**
     * An Intent carrying the link extras in mode 1, and the second description String in mode 0.
     */
    private val payload: Any
    /**
     * The channel name in mode 1, and the first description in mode 0.
     */
    private val text: String

    /**
     * JD, TB, PDD
     */
    constructor(
        context: Context,
        intent: Intent,
        channel: String,
    ) {
        this.mode = 1
        this.text = channel
        this.target = context
        this.payload = intent
    }

    /**
     * ActionBar 无障碍描述
     */
    constructor(
        view: View,
        text: String,
        description: String,
    ) {
        this.mode = 0
        this.text = text
        this.target = view
        this.payload = description
    }

    /**
     * The constructors only ever set mode to 0 or 1, and any value other than 1 takes the
     * ActionBar path.
     */
    override fun run() {
        when (mode) {
            1 -> {
                val context = target as Context
                val intent: Intent = payload as Intent
                val channel: String = text
                // Matching is case-sensitive, and a channel name containing two of these names
                // goes to whichever is checked first.
                if (channel.contains("京东", false)) {
                    jdCouponOrProductPage(context, intent)
                } else if (channel.contains("淘宝", false)) {
                    tbCouponOrProductPage(context, intent)
                } else if (channel.contains("拼多多", false)) {
                    pddCouponPage(context, intent)
                } else {
                    DebugLog.logDebug("ShoppingJumpUtils", "jumpBusinessPartnerCouponOrProductPage: unknown channel!")
                }
                return
            }
            else -> {
                val view = target as View
                val description1: String
                this.text.also { description1 = it }
                this.payload.also {
                    val description2 = it as String
                    try {
                        // Any Throwable is caught, so a failure leaves the view as it was and is
                        // only logged.
                        ViewUtil.setActionBarDescriptions(view.rootView, description1, description2)
                    } catch (e: Throwable) {
                        Log.w("ViewUtil", "makeActionBarSubtitleAccessible failed", e)
                    }
                }
            }
        }
    }

    /**
     * A deeplink is requested from ShoppingRepository only when the JD app is installed, passing
     * both H5 links (null becomes "") and an empty sku. For example, if the app is installed, the
     * repository returns empty, and only the product H5 link is set, the product H5 link is
     * opened.
     */
    private fun jdCouponOrProductPage(context: Context, intent: Intent) {
        val couponDeeplink: String?
        var productPageH5Link: String? = intent.getStringExtra("h5ProductPageUrl")
        var couponH5Link: String? = intent.getStringExtra("h5CouponUrl")
        if (CommonUtils.isPackageInstalled(context, "com.jingdong.app.mall")) {
            couponDeeplink = ShoppingRepository.getInstance(context.applicationContext)
                .getJdDeepLink(
                    "京东", productPageH5Link.orEmpty(), couponH5Link.orEmpty(), ""
                )
            if (!TextUtils.isEmpty(couponDeeplink)) {
                IntentUtils2.openUrl(context, couponDeeplink)
            } else {
                Log.i(
                    "ShoppingJumpUtils",
                    "handleJdProductJumpBehavior: The requested jd deeplink is empty."
                )
                if (!TextUtils.isEmpty(couponH5Link)) {
                    IntentUtils2.openUrl(context, couponH5Link)
                } else if (!TextUtils.isEmpty(productPageH5Link)) {
                    IntentUtils2.openUrl(context, productPageH5Link)
                } else {
                    Log.w(
                        "ShoppingJumpUtils",
                        "handleJdProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
                    )
                }
            }
        } else if (!TextUtils.isEmpty(couponH5Link)) {
            IntentUtils2.openUrl(context, couponH5Link)
        } else if (!TextUtils.isEmpty(productPageH5Link)) {
            IntentUtils2.openUrl(context, productPageH5Link)
        } else {
            Log.w(
                "ShoppingJumpUtils",
                "handleJdProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
            )
        }
    }

    /**
     * Taobao deeplinks come straight from the intent extras and are tried only if etao or Alipay
     * is installed; `or` evaluates both install checks. The order is coupon deeplink, product
     * deeplink, coupon H5, then product H5.
     */
    private fun tbCouponOrProductPage(context: Context, intent: Intent) {
        val couponDeeplink = intent.getStringExtra("couponDeeplink")
        val productPageDeeplink = intent.getStringExtra("productPageDeeplink")
        val couponH5Link = intent.getStringExtra("h5CouponUrl")
        val productPageH5Link = intent.getStringExtra("h5ProductPageUrl")
        if (CommonUtils.isPackageInstalled(context, "com.taobao.etao") or CommonUtils.isPackageInstalled(
                context, "com.eg.android.AlipayGphone"
            )
        ) {
            if (!TextUtils.isEmpty(couponDeeplink)) {
                IntentUtils2.openUrl(context, couponDeeplink)
            } else if (!TextUtils.isEmpty(productPageDeeplink)) {
                IntentUtils2.openUrl(context, productPageDeeplink)
            } else if (!TextUtils.isEmpty(couponH5Link)) {
                IntentUtils2.openUrl(context, couponH5Link)
            } else if (!TextUtils.isEmpty(productPageH5Link)) {
                IntentUtils2.openUrl(context, productPageH5Link)
            } else {
                Log.w(
                    "ShoppingJumpUtils",
                    "handleTbProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
                )
            }
        } else if (!TextUtils.isEmpty(couponH5Link)) {
            IntentUtils2.openUrl(context, couponH5Link)
        } else if (!TextUtils.isEmpty(productPageH5Link)) {
            IntentUtils2.openUrl(context, productPageH5Link)
        } else {
            Log.w(
                "ShoppingJumpUtils",
                "handleTbProductJumpBehavior: The app is not installed or the h5 link is empty and cannot be jumped!"
            )
        }
    }

    /**
     * No install check is made here; the skuId (or "") is passed under the 拼多多 channel. There is
     * no H5 fallback, so an empty result is only logged.
     */
    private fun pddCouponPage(context: Context, intent: Intent) {
        val pddDeeplinkData = ShoppingRepository.getInstance(context.applicationContext)
            .getJdDeepLink(
                "拼多多",
                "",
                "",
                intent.getStringExtra("skuId") ?: ""
            )
        if (!TextUtils.isEmpty(pddDeeplinkData)) {
            IntentUtils2.openUrl(context, pddDeeplinkData)
        } else {
            Log.i("ShoppingJumpUtils", "handlePddProductJumpBehavior: The requested pdd deeplink is empty.")
        }
    }
}
