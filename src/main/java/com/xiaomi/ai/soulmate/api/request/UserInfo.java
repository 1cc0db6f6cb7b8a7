/*
 * Lombok @Data holder of caller identity and request metadata; clientIp alone is private, so it is
 * reached only through the generated getter and setter.
 */
package com.xiaomi.ai.soulmate.api.request;

import lombok.Data;

/**
 * 请求数据的用户信息以及appId信息
 */
@Data
public class UserInfo {

    public String deviceId;

    /**
     * 用户的userId
     */
    public String userId;

    /**
     * 用于标识用户
     */
    public String maskUserId;

    /**
     * 请求头中的user-agent
     */
    public String userAgent;

    /**
     * 供应商appId
     */
    public String appId;

    public String iotAccessToken;

    /**
     * 请求clientIp，为请求发出来的客户端ip地址
     */
    private String clientIp;
}
