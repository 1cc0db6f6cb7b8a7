package com.miui.personalassistant.shopping.bean;

import java.util.Objects;

/**
 * A goods coupon as the parse server gives it: its id, its value, the window it holds in (time text read by
 * TimeUtils) and the links that open it. Two coupons are equal when all of these match.
 */
public class Coupon implements java.io.Serializable {
    private String couponId;
    private String price;
    private String startTime;
    private String endTime;
    private String url;
    private String commissionUri;

    public String getCouponId() { return couponId; }
    public void setCouponId(String couponId) { this.couponId = couponId; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCommissionUri() { return commissionUri; }
    public void setCommissionUri(String commissionUri) { this.commissionUri = commissionUri; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Coupon)) return false;
        Coupon c = (Coupon) o;
        return Objects.equals(couponId, c.couponId) && Objects.equals(price, c.price) && Objects.equals(startTime, c.startTime)
                && Objects.equals(endTime, c.endTime) && Objects.equals(url, c.url)
                && Objects.equals(commissionUri, c.commissionUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(couponId, price, startTime, endTime, url, commissionUri);
    }

    @Override
    public String toString() {
        return "Coupon{couponId='" + couponId + "', price='" + price + "', startTime='" + startTime + "', endTime='" + endTime
                + "', url='" + url + "', commissionUri='" + commissionUri + "'}";
    }
}
