/*
 * Abstract lookup between file extensions and MIME types. The shared map is fetched lazily from
 * the factory provider, while getFileExtensionFromUrl goes straight to the provider and needs no
 * instance.
 */
package com.miui.webkit_api;

public abstract class MimeTypeMap {

    public static MimeTypeMap instance;

    public static String getFileExtensionFromUrl(String url) {
        return WebViewFactoryRoot.getFactoryProvider().getFileExtensionFromUrl(url);
    }

    public static MimeTypeMap getSingleton() {
        if (instance == null) {
            instance = WebViewFactoryRoot.getFactoryProvider().getMimeTypeMap();
        }
        return instance;
    }

    public abstract String getExtensionFromMimeType(String mimeType);

    public abstract String getMimeTypeFromExtension(String extension);

    public abstract boolean hasExtension(String extension);

    public abstract boolean hasMimeType(String mimeType);

}
