package com.miui.personalassistant.request.core;

import android.content.Context;

import com.miui.personalassistant.request.reconstruct.NewJSONRequest;

/**
 * The old request core's JSON request: the status handling, retry and client-error block of
 * {@link NewJSONRequest}, with the URL kept for subclasses and a description of the outcome.
 */
public class JSONRequest extends NewJSONRequest {
    protected String mUrl;

    public JSONRequest(Context context, String url) {
        super(context, url);
        mUrl = url;
    }

    /** The full URL this request goes to (for GET, with its query). */
    @Override
    public String getRequestUrl() {
        return super.getRequestUrl();
    }

    /** The reply's data when the request succeeded, else null (sends the request on first use). */
    public String requestData() {
        return getStatus() == STATUS_OK ? getData() : null;
    }

    /** The server's message when it gave one, else the status code in words. */
    public String getDescription() {
        String message = getMessage();
        if (message != null && !message.isEmpty()) {
            return message;
        }
        switch (getStatus()) {
            case STATUS_OK: return "ok";
            case STATUS_NETWORK_UNAVAILABLE: return "network unavailable";
            case STATUS_SERVICE_UNAVAILABLE: return "service unavailable";
            case STATUS_CLIENT_ERROR: return "client error";
            case STATUS_SERVER_ERROR: return "server error";
            case STATUS_NOT_MODIFIED: return "not modified";
            default: return "unknown error";
        }
    }
}
