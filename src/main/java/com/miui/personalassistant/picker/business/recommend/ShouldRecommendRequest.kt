/*
 * Builds and sends the should-recommend check through the BasicRequest flow. onCreateParams
 * supplies a fresh ShouldRecommendParams, and onCreateRequest turns it into a Retrofit call on
 * PickerApi.checkFirstRecommendJudge.
 */
package com.miui.personalassistant.picker.business.recommend

import android.content.Context

import com.miui.personalassistant.picker.repository.base.BasicRequest
import com.miui.personalassistant.picker.repository.response.ShouldShowRecommendResponse

import retrofit2.Call

import picker.api.PickerApi

class ShouldRecommendRequest(context: Context) : BasicRequest<ShouldRecommendParams,
        PickerApi, ShouldShowRecommendResponse>(context) {
    override fun onCreateParams(): ShouldRecommendParams {
        return ShouldRecommendParams()
    }

    override fun onCreateRequest(params: ShouldRecommendParams?): Call<ShouldShowRecommendResponse>? {
        // A null params yields a null call instead of a request.
        val call = params?.let {
            getService().checkFirstRecommendJudge(it)
        }
        return call
    }

}
