// Stand-in for the system web view wrapper's engine factory (com.miui.webkit_api.WebViewFactoryProvider):
// each part the wrapper asks for is the platform's android.webkit counterpart; the service worker
// controller only keeps the client and settings it is given.
package com.miui.webkit_api;

import android.content.Context;

import com.miui.webkit_api.delegate.DateSorterDelegate;
import com.miui.webkit_api.delegate.ResourceResponseDelegate;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public class WebViewFactoryProvider {

    public DateSorterDelegate createDateSorter(Context context) {
        android.webkit.DateSorter sorter = new android.webkit.DateSorter(context);
        return new DateSorterDelegate() {
            @Override
            public long getBoundary(int boundary) {
                return sorter.getBoundary(boundary);
            }

            @Override
            public int getIndex(long time) {
                return sorter.getIndex(time);
            }

            @Override
            public String getLabel(int index) {
                return sorter.getLabel(index);
            }
        };
    }

    public CookieSyncManager createCookieSyncManager(Context context) {
        return cookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
    }

    public CookieSyncManager getCookieSyncManager() {
        return cookieSyncManager(android.webkit.CookieSyncManager.getInstance());
    }

    private static CookieSyncManager cookieSyncManager(android.webkit.CookieSyncManager platform) {
        return new CookieSyncManager() {
            @Override
            public void resetSync() {
                platform.resetSync();
            }

            @Override
            public void run() {
                platform.run();
            }

            @Override
            public void startSync() {
                platform.startSync();
            }

            @Override
            public void stopSync() {
                platform.stopSync();
            }

            @Override
            public void sync() {
                platform.sync();
            }
        };
    }

    public GeolocationPermissions getGeolocationPermissions() {
        android.webkit.GeolocationPermissions platform = android.webkit.GeolocationPermissions.getInstance();
        return new GeolocationPermissions() {
            @Override
            public void allow(String origin) {
                platform.allow(origin);
            }

            @Override
            public void clear(String origin) {
                platform.clear(origin);
            }

            @Override
            public void clearAll() {
                platform.clearAll();
            }

            @Override
            public void getAllowed(String origin, ValueCallback<Boolean> callback) {
                platform.getAllowed(origin, callback::onReceiveValue);
            }

            @Override
            public void getOrigins(ValueCallback<Set<String>> callback) {
                platform.getOrigins(callback::onReceiveValue);
            }
        };
    }

    public String getFileExtensionFromUrl(String url) {
        return android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public MimeTypeMap getMimeTypeMap() {
        android.webkit.MimeTypeMap platform = android.webkit.MimeTypeMap.getSingleton();
        return new MimeTypeMap() {
            @Override
            public String getExtensionFromMimeType(String mimeType) {
                return platform.getExtensionFromMimeType(mimeType);
            }

            @Override
            public String getMimeTypeFromExtension(String extension) {
                return platform.getMimeTypeFromExtension(extension);
            }

            @Override
            public boolean hasExtension(String extension) {
                return platform.hasExtension(extension);
            }

            @Override
            public boolean hasMimeType(String mimeType) {
                return platform.hasMimeType(mimeType);
            }
        };
    }

    public ServiceWorkerController getServiceWorkerController() {
        ServiceWorkerWebSettings settings = new ServiceWorkerWebSettings() {
        };
        return new ServiceWorkerController() {
            ServiceWorkerClient client;

            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return settings;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient client) {
                this.client = client;
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public WebStorage getWebStorage() {
        android.webkit.WebStorage platform = android.webkit.WebStorage.getInstance();
        return new WebStorage() {
            @Override
            public void deleteAllData() {
                platform.deleteAllData();
            }

            @Override
            public void deleteOrigin(String origin) {
                platform.deleteOrigin(origin);
            }

            @Override
            public void getOrigins(ValueCallback<Map> callback) {
                platform.getOrigins(callback::onReceiveValue);
            }

            @Override
            public void getQuotaForOrigin(String origin, ValueCallback<Long> callback) {
                platform.getQuotaForOrigin(origin, callback::onReceiveValue);
            }

            @Override
            public void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
                platform.getUsageForOrigin(origin, callback::onReceiveValue);
            }

            @Override
            public void setQuotaForOrigin(String origin, long quota) {
                platform.setQuotaForOrigin(origin, quota);
            }
        };
    }

    public ResourceResponseDelegate createWebResourceResponse(String mimeType, String encoding, InputStream data) {
        return response(new android.webkit.WebResourceResponse(mimeType, encoding, data));
    }

    public ResourceResponseDelegate createWebResourceResponse(String mimeType, String encoding, int code, String message,
            Map<String, String> responseHeaders, InputStream data) {
        return response(new android.webkit.WebResourceResponse(mimeType, encoding, code, message, responseHeaders, data));
    }

    private static ResourceResponseDelegate response(android.webkit.WebResourceResponse platform) {
        return new ResourceResponseDelegate() {
            @Override
            public InputStream getData() {
                return platform.getData();
            }

            @Override
            public String getEncoding() {
                return platform.getEncoding();
            }

            @Override
            public String getMimeType() {
                return platform.getMimeType();
            }

            @Override
            public Object getObject() {
                return platform;
            }

            @Override
            public String getReasonPhrase() {
                return platform.getReasonPhrase();
            }

            @Override
            public Map<String, String> getResponseHeaders() {
                return platform.getResponseHeaders();
            }

            @Override
            public int getStatusCode() {
                return platform.getStatusCode();
            }

            @Override
            public void setData(InputStream data) {
                platform.setData(data);
            }

            @Override
            public void setEncoding(String encoding) {
                platform.setEncoding(encoding);
            }

            @Override
            public void setMimeType(String mimeType) {
                platform.setMimeType(mimeType);
            }

            @Override
            public void setResponseHeaders(Map<String, String> responseHeaders) {
                platform.setResponseHeaders(responseHeaders);
            }

            @Override
            public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
                platform.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
            }
        };
    }
}
