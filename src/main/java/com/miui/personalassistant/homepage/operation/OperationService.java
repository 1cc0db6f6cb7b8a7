/*
 * Retrofit call posting a JSON body to the activity endpoint, answered by an OperationResponse.
 */
package com.miui.personalassistant.homepage.operation;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OperationService {

    @POST("/cpa/widget/getActivity")
    Call<OperationResponse> request(@Body JsonObject json);
}
