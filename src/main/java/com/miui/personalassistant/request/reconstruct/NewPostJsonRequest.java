/*
 * A NewJSONRequest configured through the base class for POST with a JSON content type.
 */
package com.miui.personalassistant.request.reconstruct;

import android.content.Context;

public class NewPostJsonRequest extends NewJSONRequest {

    public NewPostJsonRequest(Context context, String url) {
        super(context, url);
        setHttpMethod("POST");
        addRequestProperty("Content-Type","application/json; charset=utf-8");
    }
}
