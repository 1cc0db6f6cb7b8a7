/*
 * Declares the Retrofit endpoints the SDK calls. Six POST methods each send a prebuilt RequestBody
 * to the same relative path "native" and differ only in the type the CommonResponse envelope is
 * converted into. One GET fetches a DownLoadInfoResponse from a full URL given at call time.
 */
package com.norsabex.android.sdk.net;

import com.norsabex.android.sdk.net.entity.s2c.DownLoadInfoResponse;
import com.norsabex.android.sdk.net.entity.s2c.S2cDownloadInfo;
import com.norsabex.android.sdk.net.entity.s2c.S2cMobileBindingStatusWithLimit;
import com.norsabex.android.sdk.net.entity.s2c.S2cMobileUnbindingResultWithLimit;
import com.norsabex.android.sdk.net.entity.s2c.S2cUserBindWithLimit;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

	/**
	 * Every POST shares one path, so the server can tell these calls apart only by the body's
	 * content; the raw Map type leaves the payload's entries untyped.
	 */
	@POST("native")
	Call<CommonResponse<Map>> post(@Body RequestBody requestBody);

	/**
	 * Overloaded with the GET getDownloadInfo further down; a RequestBody argument selects this
	 * POST form and a String selects the URL form.
	 */
	@POST("native")
	Call<CommonResponse<S2cDownloadInfo>> getDownloadInfo(@Body RequestBody requestBody);

	@POST("native")
	Call<CommonResponse<Map<String, Object>>> getCardInfo(@Body RequestBody requestBody);

	@POST("native")
	Call<CommonResponse<S2cUserBindWithLimit>> userBind(@Body RequestBody requestBody);

	@POST("native")
	Call<CommonResponse<S2cMobileBindingStatusWithLimit>> queryUserBindStatus(@Body RequestBody requestBody);

	@POST("native")
	Call<CommonResponse<S2cMobileUnbindingResultWithLimit>> doUserUnbind(@Body RequestBody requestBody);

	// 在线get下载
	@GET
	Call<DownLoadInfoResponse> getDownloadInfo(@Url String url);
}
