/*
 * Holds one saved shopping item on top of the BaseRecord fields: price, source platform, coupon,
 * commission links, goods id, collect time and sales volume. The JSON field annotations keep
 * isUpdated, isCouponValid, diff and pageNum out of both serialization and parsing, and map
 * salesVolume to the "volume" key. The copy constructor carries over the base display fields plus
 * goods id, price, commission links, collect time and sales volume. The copy leaves latestPrice,
 * source, coupon, requestUrl and the non-JSON fields at their defaults.
 */
package com.miui.personalassistant.shopping.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.miui.personalassistant.favorite.module.BaseRecord;

import java.math.BigDecimal;

public class ShoppingRecord extends BaseRecord {
    /**
     * 商品价格
     */
    private String price;
    /**
     * 最新价格
     */
    private String latestPrice;
    /**
     * 商品来源平台
     */
    private String source;
    /**
     * 优惠券
     */
    private Coupon coupon;
    /**
     * 分享链接
     */
    private String commissionUrl;
    /**
     * 分享ID
     */
    private String commissionUri;
    /**
     * 商品ID
     */
    private String goodsId;
    /**
     * 收藏时间
     */
    private long collectTime;
    /**
     * 销量
     */
    @JSONField(name = "volume")
    private long salesVolume;

    /**
     * Runtime-only flag that is never read from JSON, so a freshly parsed record holds false here
     * until a caller sets it.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean isUpdated;
    @JSONField(serialize = false, deserialize = false)
    private boolean isCouponValid;
    /**
     * a positive value means the price is reduced
     */
    @JSONField(serialize = false, deserialize = false)
    private BigDecimal diff;
    /**
     * current page
     */
    @JSONField(serialize = false, deserialize = false)
    private int pageNum;
    /**
     * Has no JSON annotation, so it follows the default field handling instead of being excluded
     * like the four fields above.
     */
    private String requestUrl;

    /**
     * The no-argument form lets JSON parsing create an instance before filling fields through the
     * setters.
     */
    public ShoppingRecord() {

    }

    /**
     * @param base record whose properties are copied
     */
    public ShoppingRecord(ShoppingRecord base) {
        setUrl(base.getUrl());
        setOriginUrl(base.getOriginUrl());
        setTitle(base.getTitle());
        setComponentName(base.getComponentName());
        setThumbnails(base.getThumbnails());
        setAppName(base.getAppName());
        // shopping record properties
        setGoodsId(base.getGoodsId());
        setPrice(base.getPrice());
        setCommissionUri(base.getCommissionUri());
        setCommissionUrl(base.getCommissionUrl());
        setCollectTime(base.getCollectTime());
        setSalesVolume(base.getSalesVolume());
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Stored separately from price, and the copy constructor does not carry it over.
     */
    public String getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public String getCommissionUrl() {
        return commissionUrl;
    }

    public void setCommissionUrl(String commissionUrl) {
        this.commissionUrl = commissionUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public long getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(long salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getCommissionUri() {
        return commissionUri;
    }

    public void setCommissionUri(String commissionUri) {
        this.commissionUri = commissionUri;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isCouponValid() {
        return isCouponValid;
    }

    public void setCouponValid(boolean couponValid) {
        isCouponValid = couponValid;
    }

    /**
     * Filled in by callers; isReduced is the only reader in this class.
     */
    public BigDecimal getDiff() {
        return diff;
    }

    public void setDiff(BigDecimal diff) {
        this.diff = diff;
    }

    /**
     * True only for a positive diff: 3.50 gives true, while null, 0.00 or -2 give false. compareTo
     * ignores scale, so 0.00 counts as zero.
     */
    public boolean isReduced() {
        return diff != null && diff.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Excluded from JSON, so after parsing this is 0 until a caller sets the page again.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * Includes every field of this class, the non-JSON ones as well, followed by BaseRecord's own
     * string form.
     */
    @Override
    public String toString() {
        return "ShoppingRecord{" +
                "price='" + price + '\'' +
                ", latestPrice='" + latestPrice + '\'' +
                ", source='" + source + '\'' +
                ", coupon=" + coupon +
                ", commissionUrl='" + commissionUrl + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", collectTime=" + collectTime +
                ", salesVolume=" + salesVolume +
                ", commissionUri='" + commissionUri + '\'' +
                ", isUpdated=" + isUpdated +
                ", isCouponValid=" + isCouponValid +
                ", diff=" + diff +
                ", pageNum=" + pageNum +
                ", requestUrl='" + requestUrl + '\'' +
                "} " + super.toString();
    }
}
