/*
 * fastjson-bound reply to a favourite request: a success flag and an optional watch time.
 */
package com.miui.personalassistant.sports.entity;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ContentFavEntity {
    public boolean result;
    public Long watchTime;
}
