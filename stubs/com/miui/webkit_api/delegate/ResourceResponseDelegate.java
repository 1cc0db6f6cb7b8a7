// Stand-in for the system web view wrapper's com.miui.webkit_api.delegate.ResourceResponseDelegate:
// the engine's side of a WebResourceResponse.
package com.miui.webkit_api.delegate;

import java.io.InputStream;
import java.util.Map;

public interface ResourceResponseDelegate {
    InputStream getData();

    String getEncoding();

    String getMimeType();

    Object getObject();

    String getReasonPhrase();

    Map<String, String> getResponseHeaders();

    int getStatusCode();

    void setData(InputStream data);

    void setEncoding(String encoding);

    void setMimeType(String mimeType);

    void setResponseHeaders(Map<String, String> responseHeaders);

    void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase);
}
