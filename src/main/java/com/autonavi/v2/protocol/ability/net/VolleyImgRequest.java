/*
 * Loads an image for a BaseRequest through Volley's ImageRequest on the shared queue. Headers,
 * parameters and the HTTP method come from overrides that read the request and the method
 * argument. On success the bitmap is stored and the Handler thread calls dealBusinessData(null)
 * and then doReqSuccess, with no business check. Errors go to req.netError. A non-empty tag
 * cancels earlier queued requests carrying the same tag.
 */
package com.autonavi.v2.protocol.ability.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.Map;

public class VolleyImgRequest implements INetAbility {
	private Handler mHandler = new Handler();

	@Override
	public void doRequest(final String method, final BaseRequest req, final String tag) {
		// 1 = POST, 0 = GET
		ImageRequest request = new ImageRequest(
				req.getDecoratedUrl(), // the method is getMethod() below
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(final Bitmap response) {
						// The bitmap is decoded as RGB_565; the max width and height of 0 mean
						// Volley does not scale it.
						req.setBitmap(response);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								req.dealBusinessData(null);
								req.doReqSuccess();
							}
						});
					}
				}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						req.netError(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return req.getParams();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return req.getHeader();
			}

			@Override
			public int getMethod() {
				// Any method string other than POST, including null, maps to 0.
				return METHOD_POST.equals(method) ? 1 : 0;
			}

		};
		if (!TextUtils.isEmpty(tag)) {
			request.setTag(tag);
			RequestManager.getRequestQueue().cancelAll(tag);
		}
		RequestManager.getRequestQueue().add(request);
	}
}
