/*
 * Retrofit interface whose suspend checkUpdate POSTs BackScreenUpdateParams as the JSON body to
 * the back-screen update endpoint and returns the parsed BackScreenUpdateResponse.
 */
package com.miui.personalassistant.backscreen.common.update

import com.miui.personalassistant.backscreen.common.update.model.BackScreenUpdateParams
import com.miui.personalassistant.backscreen.common.update.model.BackScreenUpdateResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface BackScreenUpdateService {
    @POST("component/store/updateInfo/backScreen")
    suspend fun checkUpdate(
        @Body backScreenUpdateParams: BackScreenUpdateParams
    ): BackScreenUpdateResponse
}
