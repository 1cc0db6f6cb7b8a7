/*
 * Collects tracking parameters for one widget report in a map that is built once per instance from
 * the scene type, and offers setters that write labelled values into it. Every setter goes through
 * put. dispatchScene sends scene numbers 1 and 2 to hooks that subclasses can override. Each hook
 * receives the constructor's sceneType, not the scene number. ProductJsonHelper turns a product
 * list into a JSON array that carries the same per-item keys as the single-item setters, with
 * coupon labels looked up in ShoppingCardReporter.COUPON_LABELS.
 */
package app.report

import android.text.TextUtils
import app.track2.TrackHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.utils.MiscUtils
import kotlin.jvm.JvmStatic
import shopping.ShoppingCouponJumper

/**
 * 上报基础配置
 * @param sceneType
 */
abstract class ComponentReporter(val sceneType: Int) {
    /**
     * This map is built during construction, so it already exists before any setter runs. If it is
     * null, every put is silently dropped.
     */
    val reportData = TrackHelper.buildWidgetCommonParams(sceneType, PAApplication.sInstance)
    open fun onSceneOne(sceneType: Int) {}
    open fun onSceneTwo(sceneType: Int) {}
    fun setComponentOriginId(componentOriginId: Int) = put(componentOriginId, "component_origin_id")

    fun put(value: Any?, key: String) {
        if (reportData == null) return
        // A null value is stored as an empty string, so the key is still present in the report.
        reportData[key] = value ?: ""
    }

    /**
     * Any scene other than 1 or 2 is ignored.
     */
    fun dispatchScene(scene: Int) {
        when (scene) {
            1 -> onSceneOne(sceneType)
            2 -> onSceneTwo(sceneType)
        }
    }

    object ProductJsonHelper {
        @JvmStatic
        fun toJsonArray(products: java.util.ArrayList<Product>?): JsonArray {
            val jsonArray = JsonArray()
            products?.let {
                for (i in it.indices) {
                    val jsonObject = JsonObject()
                    // The product's channel is used as a map key. A channel missing from
                    // channelPackages gives a null package name, which is still written and still
                    // passed to the install check.
                    val packageName = ShoppingCouponJumper.channelPackages[it[i].channel]
                    // Locations are 1-based, so the first product in the list is reported as 1.
                    jsonObject.addProperty("self_component_item_location", i+1)
                    jsonObject.addProperty("self_component_item_name", it[i].skuName)
                    jsonObject.addProperty("self_component_package_name", packageName)
                    jsonObject.addProperty("self_app_package_install_status", if (MiscUtils.isPackageInstalled(PAApplication.sInstance, packageName)) "已安装" else "未安装")
                    jsonObject.addProperty("self_component_item_type", if (it[i].inCart) "购物车" else "猜你喜欢")
                    jsonObject.addProperty("self_component_item_skuId", it[i].skuId)
                    jsonObject.addProperty("self_component_item_cid1Name", it[i].category.c1)
                    jsonObject.addProperty("self_component_item_cid2Name", it[i].category.c2)
                    jsonObject.addProperty("self_component_item_cid3Name", it[i].category.c3)
                    jsonObject.addProperty("self_component_item_originalPrice", it[i].originalPrice)
                    jsonObject.addProperty("self_component_item_finalPrice2", it[i].finalPrice)
                    if (it[i].coupon.isEmpty()) jsonObject.addProperty("self_component_item_discount_type", "无优惠")
                    else {
                        val sb = StringBuilder()
                        // Labels are joined with no separator: a product with both coupon types
                        // gets the two labels back to back. Coupons with an empty type are
                        // skipped.
                        for (coupon in it[i].coupon) {
                            if (TextUtils.isEmpty(coupon.type)) continue
                            sb.append(ShoppingCardReporter.COUPON_LABELS[coupon.type])
                        }
                        jsonObject.addProperty("self_component_item_discount_type", sb.toString())
                    }
                    jsonArray.add(jsonObject)
                }
            }
            return jsonArray
        }
    }

    fun setInstallStatus(packageName:String?) {
        // Only an exact empty string short-circuits to an empty status. A null package name goes
        // on to the install check.
        if(TextUtils.equals(packageName,"")) {
            put("", "self_app_package_install_status")
            return
        }
        val status = if (MiscUtils.isPackageInstalled(PAApplication.sInstance, packageName)) "已安装" else "未安装"
        put(status, "self_app_package_install_status")
    }
    fun setTip(tip: String?) = put(tip, "tip")
    fun setItemType(itemType: String?) = put(itemType, "self_component_item_type")
    fun setPackageName(packageName:String?) = put(packageName,"self_component_package_name")
    /**
     * A null list writes an empty string. An empty list writes the no-discount label, which
     * matches what ProductJsonHelper writes for a product without coupons.
     */
    fun setDiscountType(coupons: List<Product.Coupon>?) {
        if(coupons == null) {
            put("", "self_component_item_discount_type")
            return
        }
        if (coupons.isEmpty()) {
            put("无优惠", "self_component_item_discount_type")
            return
        }
        val sb = StringBuilder()
        for (coupon in coupons) {
            if (TextUtils.isEmpty(coupon.type)) continue
            sb.append(ShoppingCardReporter.COUPON_LABELS[coupon.type])
        }
        put(sb.toString(), "self_component_item_discount_type")
    }
}
