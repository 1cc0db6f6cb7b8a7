/*
 * Retrofit service that sends the request params as the body of a suspending POST and returns the
 * converted response.
 */
package com.miui.personalassistant.picker.business.list.viewmodel

import com.miui.personalassistant.picker.business.list.bean.PickerNavRequestParams
import com.miui.personalassistant.picker.business.list.bean.PickerNavResp

import retrofit2.http.Body
import retrofit2.http.POST

interface PickerNavService {
    /**
     * With no leading slash, this path resolves relative to the Retrofit instance's base URL.
     */
    @POST("component/store/subfiedPage")
    suspend fun loadNavListData(@Body requestParam: PickerNavRequestParams): PickerNavResp
}
