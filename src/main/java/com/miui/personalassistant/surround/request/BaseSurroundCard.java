/*
 * Common place and category fields shared by both card kinds; each subclass returns one of the two
 * type constants from getCardType.
 */
package com.miui.personalassistant.surround.request;

public abstract class BaseSurroundCard {
    public static final int TYPE_PLANT = 1;
    public static final int TYPE_WEED = 2;
    public String poiName;
    public String subcate;
    public String extendId;
    public String sid;
    public int cateId;
    public int cp;
    public int type;

    public abstract int getCardType();
}
