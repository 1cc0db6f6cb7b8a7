/*
 * Holds an access-token response as Gson deserializes it from JSON, with SerializedName
 * annotations mapping snake_case keys onto camelCase properties.
 */
package com.miui.personalassistant.service.travel.bean

import com.google.gson.annotations.SerializedName

/**
 * Only refreshToken lacks a default value; scope and openId have no SerializedName, so Gson reads
 * them from JSON keys spelled exactly scope and openId.
 */
data class AccessTokenResponse(
    /**
     * Access Token
     */
    @SerializedName("access_token")
    val accessToken: String? = null,
    /**
     * Access Token 过期时间
     */
    @SerializedName("expires_in")
    val expiresIn: Long? = null,
    /**
     * refresh_token
     */
    @SerializedName("refresh_token")
    val refreshToken: String,
    /**
     * 授权域
     */
    val scope: String? = null,
    /**
     * mac_key
     */
    @SerializedName("mac_key")
    val macKey: String? = null,
    /**
     * mac_algorithm
     */
    @SerializedName("mac_algorithm")
    val macAlgorithm: String? = null,
    /**
     * openid
     */
    val openId: String? = null,

    /**
     * unionid
     */
    @SerializedName("union_id")
    val unionId: String? = null
)
