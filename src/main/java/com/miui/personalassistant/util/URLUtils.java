/*
 * Two URL string helpers: one drops the query string, the other checks a URL's host against a list
 * of allowed domains.
 */
package com.miui.personalassistant.util;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class URLUtils {

    private URLUtils() {

    }

    public static String getUrlWithoutParameters(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        // Requiring an index above zero leaves a string that begins with '?' unchanged.
        if (index > 0) {
            url = url.substring(0, index);
        }
        return url;
    }

    public static boolean isDomainValid(String url, String whiteListOfDomain[])
            throws URISyntaxException {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        String host = new URI(url).getHost();
        if (host == null) {
            return false;
        }
        if (whiteListOfDomain != null) {
            for (String domain : whiteListOfDomain) {
                // A host matches a domain exactly or as a subdomain: with "example.com" listed,
                // "a.example.com" passes but "badexample.com" does not, because of the leading
                // dot.
                if (host.endsWith("." + domain) || host.equals(domain)) {
                    return true;
                }
            }
        }
        return false;
    }
}
