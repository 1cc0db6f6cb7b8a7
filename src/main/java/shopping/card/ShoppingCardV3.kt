/*
 * Defines a scene reporter that sets a different fixed tip string in each of two scene hooks, plus
 * a factory that fills a new card with tracking fields. The factory works from an open way, an
 * optional list position and an optional product. It writes an empty string for any field whose
 * source is null, so each key is still written. Each put takes the value first and the key second.
 */
package shopping.card

import com.miui.personalassistant.service.shopping.model.bean.Product
import shopping.ShoppingJumpUtils
import app.report.SceneReporter

class ShoppingCardV3(type: Int) : SceneReporter(type) {

    override fun onSceneTwo(type: Int) {
        setTip("603.23.3.1.20962")
    }

    override fun onSceneOne(type: Int) {
        setTip("603.23.5.1.23414")
    }

    object ShoppingCardFactory {

        /**
         * Builds a card carrying the open way, item position and the product's details.
         */
        @JvmStatic
        fun create(
            type: Int,
            openWay: Int,
            location: Int?,
            product: Product?
        ): ShoppingCardV3 {
            return ShoppingCardV3(type).apply {
                setComponentOriginId(type)
                put(SceneReporter.PAGE_NAMES[openWay], "whole_shopping_open_way")
                put(
                    (location?.plus(1)) ?: "",
                    "self_component_item_location"
                )
                put(product?.skuName ?: "", "self_component_item_name")
                // Without a product, package name, install status and item type are all blanked.
                if (product == null) {
                    setPackageName("")
                    setInstallStatus("")
                    setItemType("")
                } else {
                    // Package name and install status both come from the same lookup by the
                    // product's channel.
                    setPackageName(ShoppingJumpUtils.sShoppingPackages[product.channel])
                    setInstallStatus(ShoppingJumpUtils.sShoppingPackages[product.channel])
                    // The item type is one of two fixed labels, chosen by whether the product is
                    // in the cart.
                    setItemType(if (product.inCart) "购物车" else "猜你喜欢")
                }
                put(product?.skuId ?: "", "self_component_item_skuId")
                put(product?.category?.c1 ?: "", "self_component_item_cid1Name")
                put(product?.category?.c2 ?: "", "self_component_item_cid2Name")
                put(product?.category?.c3 ?: "", "self_component_item_cid3Name")
                put(
                    product?.originalPrice ?: "",
                    "self_component_item_originalPrice"
                )
                put(
                    product?.finalPrice ?: "",
                    "self_component_item_finalPrice2"
                )
                // The coupon is passed as is and may be null.
                setDiscountType(product?.coupon)
            }
        }
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
