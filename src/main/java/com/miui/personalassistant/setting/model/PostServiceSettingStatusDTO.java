/*
 * Holds a response's int code, message text and untyped data payload.
 */
package com.miui.personalassistant.setting.model;

public class PostServiceSettingStatusDTO {

    public int code;

    public String message;

    public Object data;

}
