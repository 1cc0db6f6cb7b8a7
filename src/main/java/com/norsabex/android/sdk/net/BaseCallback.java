/*
 * Adapts Retrofit's callback to two abstract hooks. Transport failures, a missing body, a missing
 * presp, or a rejected envelope all go to onRequestError. Only a response that passes success()
 * and carries error code 0 hands its pdata to onRequestSuccess.
 */
package com.norsabex.android.sdk.net;

import com.norsabex.android.sdk.net.utils.UmeLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<CommonResponse<T>> {
	private int errorCode;
	private String errorMsg;

	@Override
	public void onFailure(Call<CommonResponse<T>> call, Throwable t) {
		String failMsg = t == null?"onFailure unKnowError": t.toString();
		UmeLog.e("UmeRequest", failMsg);
		// Code 0 marks errors detected on the client side, the same code used below for a null
		// body or a null presp.
		onRequestError(failMsg, 0);
	}

	@Override
	public void onResponse(Call<CommonResponse<T>> call, Response<CommonResponse<T>> response) {

		CommonResponse<T> commonResponse = response.body();

		if (commonResponse == null) {
			onRequestError("CommonResponse is null", 0);
			return;
		}
		if (commonResponse.presp == null) {
			onRequestError("CommonResponse presp is null", 0);
			return;
		}

		errorCode = commonResponse.presp.perrcode;
		errorMsg = commonResponse.presp.perrmsg;

		if (commonResponse.success()) {
			// success() alone is not enough: an accepted envelope with perrcode 1001 still ends in
			// onRequestError(perrmsg, 1001).
			if (errorCode != 0) {
				onRequestError(errorMsg, errorCode);
			} else {
				onRequestSuccess(commonResponse.presp.pdata);
			}
		} else {
			onRequestError(errorMsg, errorCode);
		}
	}

	public abstract void onRequestSuccess(T response);

	public abstract void onRequestError(String error, int code);
}
