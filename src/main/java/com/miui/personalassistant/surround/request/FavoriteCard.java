/*
 * Flat data holder for one saved favorite entry from the favorite-list reply; it repeats the card
 * fields itself instead of extending the base card type, and carries updateTime on top of them.
 */
package com.miui.personalassistant.surround.request;

public final class FavoriteCard {
    public String title;
    public String frontImg;
    public String poiName;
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
    public String iurl;
    public String cate;
    public double avgprice;
    public int cateId;
    public String subcate;
    public String sid;
    public int cp;
    public String extendId;
    public String featuremenus;
    public String updateTime;
    /**
     * Kept as the plain int from the reply, apart from the card kind constants; nothing here
     * checks its range.
     */
    public int type;  //1 植物草 2除草
}
