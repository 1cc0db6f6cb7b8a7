/*
 * Codes the card types the server sends, numbered 1 to 16 with no 8, so a value of 8 matches none
 * of these constants.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface ServerCardType {
    int APP_GROUP_CARD = 3;
    int BANNER_GROUP_CARD = 13;
    int BIG_BANNER_CARD = 2;
    int CATEGORY_SIDESLIP_CARD = 7;
    int GENERAL_IMPL_CARD = 1;
    int HEADER_IMAGE_CARD = 9;
    int IMAGE_CARD = 10;
    int INSTANT_GROUP_CARD = 16;
    int NAVIGATE_BAR_CARD = 6;
    int NAVIGATE_BAR_FOUR_CARD = 14;
    int SERVICE_DIRECT_CARD = 15;
    int SIDESLIP_CARD = 4;
    int SMALL_BANNER_CARD = 5;
    int SUIT_CARD = 12;
    int TEXT_CARD = 11;
}
