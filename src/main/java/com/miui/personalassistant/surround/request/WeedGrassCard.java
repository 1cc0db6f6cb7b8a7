/*
 * Card of the second kind from the surround list reply. It carries the same display, link and
 * price fields as the first kind on top of the shared base, and both a final field and getCardType
 * fix its kind to TYPE_WEED.
 */
package com.miui.personalassistant.surround.request;

public class WeedGrassCard extends BaseSurroundCard {
    public String title;
    public String frontImg;
    public String score;
    public String distance;
    public String recommendReason;
    public String rankTag;
    public String deepLink;
    public String wechatLink;
    public String reviewUrl;
    public String reviewh5url;
    public String reviewWechatUrl;
    public String cityName;
    public float lowestprice;
    public double avgprice;
    public String featuremenus; // 招牌菜
    public String iurl;
    /**
     * Always equal to TYPE_WEED (2) so the kind shows up in toString; getCardType returns the
     * constant directly and does not read this field.
     */
    public final int cardType = TYPE_WEED;

    @Override
    public String toString() {
        // One-line field dump for logs. score is printed without quotes and avgprice with quotes,
        // and a null string appears as the text null.
        return "WeedGrassCard{" +
                "title='" + title + '\'' +
                ", frontImg='" + frontImg + '\'' +
                ", poiName='" + poiName + '\'' +
                ", score=" + score +
                ", distance='" + distance + '\'' +
                ", recommendReason='" + recommendReason + '\'' +
                ", rankTag='" + rankTag + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", wechatLink='" + wechatLink + '\'' +
                ", reviewUrl='" + reviewh5url + '\'' +
                ", reviewWechatUrl='" + reviewWechatUrl + '\'' +
                ", cityName='" + cityName + '\'' +
                ", lowestprice=" + lowestprice +
                ", subcate='" + subcate + '\'' +
                ", avgprice='" + avgprice + '\'' +
                ", featuremenus='" + featuremenus + '\'' +
                ", cardType=" + cardType +
                ", sid='" + sid + '\'' +
                ", cp=" + cp +
                ", cateId=" + cateId +
                ", extendId='" + extendId + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int getCardType() {
        return TYPE_WEED;
    }
}
