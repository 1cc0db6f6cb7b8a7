package com.miui.personalassistant.shopping.request;

/**
 * The goods sent to the parse server (serialised by field name): the page url or goods id that
 * identifies it, the component it was collected from, its title and price, and the collect time
 * as decimal epoch-ms text.
 */
public class GoodsInfo {
    public String url;
    public String goodsId;
    public String componentName;
    public String title;
    public String price;
    public String collectTime;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getComponentName() { return componentName; }
    public void setComponentName(String componentName) { this.componentName = componentName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getCollectTime() { return collectTime; }
    public void setCollectTime(String collectTime) { this.collectTime = collectTime; }

    @Override
    public String toString() {
        return "GoodsInfo{url='" + url + "', goodsId='" + goodsId + "', componentName='" + componentName
                + "', title='" + title + "', price='" + price + "', collectTime='" + collectTime + "'}";
    }
}
