/*
 * Retrofit interface for the OAuth token endpoint. requestAccessToken sends the code-exchange
 * parameters as query strings and returns an unexecuted Call with the raw body.
 */
package com.miui.personalassistant.service.travel.util

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface XiaomiOauthApi {

    @GET("/oauth2/token")
    fun requestAccessToken(
        @Query("client_id") clientId: Long,
        @Query("client_secret") clientSecret: String,
        @Query("redirect_uri") redirectUri: String,
        @Query("grant_type") grantType: String,
        @Query("code") code: String
    ): Call<ResponseBody>
}
