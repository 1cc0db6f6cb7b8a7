package com.miui.personalassistant.service.shopping.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * itemType is the only mutable field. As a constructor property it counts in equals and hashCode,
 * so setting it changes equality.
 */
data class Product(
    val category: Category,

    // app 渠道 （hy 、jd 等等）
    val channel: String,

    // 优惠券
    val coupon: List<Coupon>,

    // 拉起领券中心 deeplink
    val couponDeeplink: String,

    // 优惠券链接
    val couponLink: String,

    // 商详 deeplink
    val detailPageDeeplink: String,

    // 商品卡片跳转 url
    val detailPageLink: String,

    // 价格 10.00
    val finalPrice: Double,

    // 商品图片 url
    val imageUrl: String,

    // 是否已加入购物车
    val inCart: Boolean,

    // 原价 10.00
    val originalPrice: Double,

    // 商品型号（SKU ID）
    val skuId: String,

    // 商品名称
    val skuName: String,

    // 销量
    val totalSales: String,

    // app 渠道名称（慧眼、京东）
    val shoppingChannel: String,

    // 是否需要请求跳转
    val needGetJumpUrl: Boolean,

    val productType: String,

    override var itemType: Int = 0

    ): MultiItemEntity, Serializable {

    fun isValid(): Boolean {
        return true
    }

    /**
     * Serializable because a serialized Product writes out its coupon list and category with it.
     */
    data class Coupon(
        val desc: String,

        val type: String,
    ) : Serializable

    data class Category(
        // 一级分类
        val c1: String,

        // 二级分类
        val c2: String,

        // 三级分类(可为空)
        val c3: String,
    ) : Serializable
}
