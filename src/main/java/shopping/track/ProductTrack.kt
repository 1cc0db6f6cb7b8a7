/*
 * Builds a product analytics report: the Builder's create fills a ProductTrack with the page, the
 * item position, the product name, the channel package, the item type, the SKU, the three category
 * levels, the prices and the coupon. The two scene overrides each set their own tip. When the
 * product is null, every product field is filled with an empty string instead.
 */
package shopping.track

import app.report.SceneReporter
import com.miui.personalassistant.service.shopping.model.bean.Product
import shopping.ShoppingCouponJumper

class ProductTrack(sceneType: Int) : SceneReporter(sceneType) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    object Builder {
        @JvmStatic
        fun create(sceneType: Int, pageIndex: Int, index: Int?, p: Product?): ProductTrack {
            val productTrack = ProductTrack(sceneType)
            productTrack.setComponentOriginId(sceneType)
            productTrack.put(SceneReporter.PAGE_NAMES[pageIndex], "whole_shopping_open_way")
            // The position is 1-based, so index 0 is reported as 1; a null index gives an empty
            // string.
            productTrack.put(
                if (index != null) index + 1 else "",
                "self_component_item_location"
            )
            productTrack.put(
                p?.skuName ?: "",
                "self_component_item_name"
            )
            // With no product, the package, install status and item type are set to empty strings
            // rather than left unset.
            if (p == null) {
                productTrack.setPackageName("")
                productTrack.setInstallStatus("")
                productTrack.setItemType("")
            } else {
                // The value is looked up by the product's channel in
                // ShoppingCouponJumper.channelPackages.
                productTrack.setPackageName(ShoppingCouponJumper.channelPackages[p.channel])
                productTrack.setInstallStatus(ShoppingCouponJumper.channelPackages[p.channel])
                // The item type depends only on p.inCart.
                productTrack.setItemType(if (p.inCart) "购物车" else "猜你喜欢")
            }
            productTrack.put(
                p?.skuId ?: "",
                "self_component_item_skuId"
            )
            productTrack.put(
                p?.category?.c1 ?: "",
                "self_component_item_cid1Name"
            )
            productTrack.put(
                p?.category?.c2 ?: "",
                "self_component_item_cid2Name"
            )
            productTrack.put(
                p?.category?.c3 ?: "",
                "self_component_item_cid3Name"
            )
            productTrack.put(
                p?.originalPrice ?: "",
                "self_component_item_originalPrice"
            )
            productTrack.put(
                p?.finalPrice ?: "",
                "self_component_item_finalPrice2"
            )
            // This is passed as null when there is no product or the product has no coupon.
            productTrack.setDiscountType(p?.coupon)
            return productTrack
        }
    }

    override fun onSceneTwo(sceneType: Int) {
        setTip("603.23.3.1.20962")
    }

    override fun onSceneOne(sceneType: Int) {
        setTip("603.23.5.1.23414")
    }

}
