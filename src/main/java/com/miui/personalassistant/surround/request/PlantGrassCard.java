/*
 * Card of the first kind from the surround list reply, adding display, link and price fields to
 * the shared base fields. Its kind is fixed both by a final field and by getCardType, and toString
 * writes its fields out on one line for logging.
 */
package com.miui.personalassistant.surround.request;

public class PlantGrassCard extends BaseSurroundCard {
    public String title;
    public String frontImg;
    public String distance;
    public String recommendReason;
    public String rankTag;
    public String deepLink;
    public String wechatLink;
    public String reviewUrl;
    public String reviewh5url;   // 点评H5频道链接
    public String reviewWechatUrl;
    public String cityName;
    public float lowestprice;
    public double avgprice;
    public String featuremenus; // 招牌菜
    /**
     * Always equal to TYPE_PLANT (1) so the kind shows up in toString; getCardType returns the
     * constant directly and does not read this field.
     */
    public final int cardType = TYPE_PLANT;
    public String score;
    public String iurl;

    @Override
    public int getCardType() {
        return TYPE_PLANT;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, except avgprice, which is
        // quoted too; a null string prints as the text null inside the quotes.
        return "PlantGrassCard{" +
                "title='" + title + '\'' +
                ", frontImg='" + frontImg + '\'' +
                ", poiName='" + poiName + '\'' +
                ", distance='" + distance + '\'' +
                ", recommendReason='" + recommendReason + '\'' +
                ", rankTag='" + rankTag + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", wechatLink='" + wechatLink + '\'' +
                ", reviewh5Url='" + reviewh5url + '\'' +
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
}
