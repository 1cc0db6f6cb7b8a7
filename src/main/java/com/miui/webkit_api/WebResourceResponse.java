/*
 * Thin wrapper around a resource response delegate, with every getter and setter forwarding
 * unchanged to it. Two constructors have the factory provider build a new delegate: one from just
 * the MIME type, encoding and body, the other from those plus a status code, reason phrase and
 * headers. The third constructor wraps an existing delegate as it is. The wrapper keeps no state
 * of its own, so changes made through it show up for any other holder of the same delegate.
 */
package com.miui.webkit_api;

import com.miui.webkit_api.delegate.ResourceResponseDelegate;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {

    public ResourceResponseDelegate delegate;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.delegate = WebViewFactoryRoot.getFactoryProvider().createWebResourceResponse(mimeType, encoding, data);
    }

    public InputStream getData() {
        return this.delegate.getData();
    }

    public String getEncoding() {
        return this.delegate.getEncoding();
    }

    public String getMimeType() {
        return this.delegate.getMimeType();
    }

    /**
     * Returns whatever object the delegate reports, typed only as Object.
     */
    public Object getObject() {
        return this.delegate.getObject();
    }

    public String getReasonPhrase() {
        return this.delegate.getReasonPhrase();
    }

    public Map<String, String> getResponseHeaders() {
        return this.delegate.getResponseHeaders();
    }

    public int getStatusCode() {
        return this.delegate.getStatusCode();
    }

    public void setData(InputStream data) {
        this.delegate.setData(data);
    }

    public void setEncoding(String encoding) {
        this.delegate.setEncoding(encoding);
    }

    public void setMimeType(String mimeType) {
        this.delegate.setMimeType(mimeType);
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.delegate.setResponseHeaders(responseHeaders);
    }

    /**
     * Status code and reason phrase are set together in one delegate call; neither has a setter of
     * its own.
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        this.delegate.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
    }

    public WebResourceResponse(String mimeType, String encoding, int code, String message, Map<String, String> responseHeaders, InputStream data) {
        this.delegate = WebViewFactoryRoot.getFactoryProvider().createWebResourceResponse(mimeType, encoding, code, message, responseHeaders, data);
    }

    /**
     * Takes the delegate as it is, with no provider call; a null argument makes every later
     * accessor throw NullPointerException.
     */
    public WebResourceResponse(ResourceResponseDelegate resourceResponseDelegate) {
        this.delegate = resourceResponseDelegate;
    }
}
