/*
 * Retrofit service with one suspend call that posts update parameters as the request body and
 * returns the converted response.
 */
package com.miui.personalassistant.backscreen.common.update

import com.miui.personalassistant.backscreen.common.update.model.BackScreenUpdateParams
import com.miui.personalassistant.backscreen.common.update.model.BackScreenUpdateResponse

import retrofit2.http.Body
import retrofit2.http.POST

interface BackScreenUpdateApi {

    /**
     * Relative path, resolved against the base URL of the Retrofit instance that creates this
     * service.
     */
    @POST("component/store/updateInfo/backScreen")
    suspend fun checkUpdate(@Body params: BackScreenUpdateParams): BackScreenUpdateResponse
}
