/*
 * Sends a BaseRequest through the shared Volley queue as a byte-array request. The raw bytes are
 * stored on the request at once. Then, on the Handler's thread, they are decoded as GBK, parsed,
 * and routed to doReqSuccess or doReqFail(null) according to isBusinessSuccess. Network errors go
 * to req.netError. A non-empty tag first cancels queued requests with the same tag, so only the
 * newest request for that tag stays pending.
 */
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VolleyByteArrayRequest implements INetAbility {

	private Handler mHandler = new Handler();

	@Override
	public void doRequest(final String method, final BaseRequest req, final String tag) {
		// 1 = POST, 0 = GET
		ByteArrayRequest request = new ByteArrayRequest(METHOD_POST.equals(method) ? 1 : 0,req.getDecoratedUrl(), new Response.Listener<byte[]>() {

				@Override
				public void onResponse(final byte[] response) {
					req.setResponseData(response);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// If GBK decoding throws, the response content is left unchanged
								// and parsing still runs.
								req.setResponseContent(new String(response, "gbk"));
							} catch (UnsupportedEncodingException e) {
								// ignore
							}
							req.dealBusinessData(req.getResponseContent());
							if (req.isBusinessSuccess()) {
								req.doReqSuccess();
							} else {
								req.doReqFail(null);
							}
						}
					});
				}

				public void onEventMainThread(BaseRequest receivedReq) {
					if (receivedReq == req) {
						if (req.isBusinessSuccess()) {
							req.doReqSuccess();
						} else {
							req.doReqFail(null);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					req.netError(error);
				}
			}) {
			@Override
			protected Map<String, String> getParams() {
				return req.getParams();
			}

		};
		if (!TextUtils.isEmpty(tag)) {
			request.setTag(tag);
			RequestManager.getRequestQueue().cancelAll(tag);
		}
		RequestManager.getRequestQueue().add(request);
	}

}
