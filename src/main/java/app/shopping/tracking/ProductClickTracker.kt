/*
 * Builds and sends one click-tracking event for a shopping product item. A SwitchModeTrack is
 * filled with the component's details and, when a product is present, its SKU, category, prices,
 * channel package and coupon. Its reportData is then handed to TrackReporter.
 */
package app.shopping.tracking

import app.track2.TrackReporter
import com.miui.personalassistant.service.shopping.model.bean.Product
import shopping.ShoppingCouponJumper
import track.click.SwitchModeTrack

object ProductClickTracker {
    fun trackProductClick(
        componentOriginId: Int,
        componentItemQuantity: Int,
        componentItemName: String,
        clickElementType: String,
        componentItemLocation: Int?,
        product: Product?
    ) {
        val track = SwitchModeTrack(componentOriginId).apply {
            setComponentOriginId(componentOriginId)
            put(componentItemQuantity, "self_component_item_quantity")
            put(componentItemName, "component_name")
            put(clickElementType, "click_element_type")
            // The location is shifted from zero-based to one-based, so index 0 is reported as 1. A
            // null location is sent as an empty string.
            put(componentItemLocation?.plus(1) ?: "", "self_component_item_location")
            put(product?.skuName ?: "", "self_component_item_name")
            // Without a product, the package name, install status and item type are all set to
            // empty strings.
            if (product == null) {
                setPackageName("")
                setInstallStatus("")
                setItemType("")
            } else {
                setPackageName(ShoppingCouponJumper.channelPackages[product.channel] ?: "")
                // Install status gets the raw channel lookup, which can be null. The package name
                // above falls back to an empty string instead.
                setInstallStatus(ShoppingCouponJumper.channelPackages[product.channel])
                // Items in the cart are labeled 购物车 and all others 猜你喜欢.
                setItemType(if (product.inCart) "购物车" else "猜你喜欢")
            }
            put(product?.skuId ?: "", "self_component_item_skuId")
            put(product?.category?.c1 ?: "", "self_component_item_cid1Name")
            put(product?.category?.c2 ?: "", "self_component_item_cid2Name")
            put(product?.category?.c3 ?: "", "self_component_item_cid3Name")
            put(product?.originalPrice ?: "", "self_component_item_originalPrice")
            put(product?.finalPrice ?: "", "self_component_item_finalPrice2")
            setDiscountType(product?.coupon)
            dispatchScene(2)
        }
        // Reporting runs only after apply has finished, so reportData holds every field set above.
        TrackReporter.trackClickGeneral(track.reportData)
    }
}
