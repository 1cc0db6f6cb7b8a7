package com.miui.personalassistant.request.core;

import android.content.Context;

/**
 * A {@link JSONRequest} that sends its parameters to the remote host as a JSON body
 * using the POST method.
 */
public class PostJsonRequest extends JSONRequest {

    public PostJsonRequest(Context context, String url) {
        super(context, url);
        // MUST set to 'POST' method
        setHttpMethod(HttpConstants.METHOD_POST);
        // Marks the body as UTF-8 JSON, as POST requests from here always send.
        addRequestProperty("Content-Type", "application/json; charset=utf-8");
    }

}
