/*
 * Keeps one mutable static WeixinShareHandler, shared process-wide through api.
 */
package com.xiaomi.passport.share.weixin;

public final class WeixinShareHolder {
    public static WeixinShareHandler api;
}
