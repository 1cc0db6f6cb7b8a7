// Stand-in for the map SDK's default network ability com.autonavi.v2.protocol.ability.net.VolleyStringRequest
// (BaseRequest's own), written after its siblings VolleyByteArrayRequest and VolleyImgRequest: a Volley
// text request with the request's form parameters and headers; the reply text goes to the request's
// business check, then to its success or failure, on the thread that created this ability.
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;

import java.util.Map;

public class VolleyStringRequest implements INetAbility {
    private final Handler mHandler = new Handler();

    @Override
    public void doRequest(final String method, final BaseRequest req, final String tag) {
        StringRequest request = new StringRequest(METHOD_POST.equals(method) ? 1 : 0, req.getDecoratedUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                req.setResponseContent(response);
                                req.dealBusinessData(response);
                                if (req.isBusinessSuccess()) {
                                    req.doReqSuccess();
                                } else {
                                    req.doReqFail(null);
                                }
                            }
                        });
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

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return req.getHeader();
            }
        };
        if (!TextUtils.isEmpty(tag)) {
            request.setTag(tag);
            RequestManager.getRequestQueue().cancelAll(tag);
        }
        RequestManager.getRequestQueue().add(request);
    }
}
