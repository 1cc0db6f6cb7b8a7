/*
 * Reply to favorite updates and dislikes; after parsing, code is overwritten with the HTTP status.
 */
package com.miui.personalassistant.surround.request;

public class UpdateFavoriteResponse {
    public int code;
    public String extendId;
}
