/*
 * Builds service URLs and decides whether a URL points at an internal host. The base for the
 * location and city-list URLs is read once from HostManager during class loading, and the getters
 * append a fixed path to it; getCityCodeUrl returns a fixed URL instead. The sid-to-domain map and
 * the token-encoding domain set are filled in the static block and are not read within this class.
 */
package com.miui.personalassistant.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import miui.yellowpage.HostManager;

public class InternalHostManager {
    public static final String DOMAIN_ACCOUNT = "account.maker.example";
    public static final String DOMAIN_APP = "app.directory.example";
    private static final String DOMAIN_WEB = "web.directory.example";
    private static final String DIRECTORY_LOCATION = "/location/geo";
    private static final String DIRECTORY_CITY_LIST = "/location/citylist";
    private static final String URL_SPBOOK_BASE;
    public static final String URL_CITYNAME_TO_CITYCODE = "http://life.maker.example/assist/city/toCode";
    protected static final Map<String, String> sDefaultSidsMap = new HashMap();
    private static final String TAG = "InternalHostManager";
    protected static final Set<String> sEncodeAuthTokenDomains = new HashSet();

    static {
        sDefaultSidsMap.put("oauth2.0", DOMAIN_ACCOUNT);
        sDefaultSidsMap.put("huangyeapp", DOMAIN_APP);
        sDefaultSidsMap.put("huangyeweb", DOMAIN_WEB);
        sEncodeAuthTokenDomains.add("brand.example");
        URL_SPBOOK_BASE = HostManager.getSpbookBaseUrl();
    }

    public static String getLocationUrl() {
        return URL_SPBOOK_BASE + DIRECTORY_LOCATION;
    }

    public static String getCityListUrl() {
        return URL_SPBOOK_BASE + DIRECTORY_CITY_LIST;
    }

    public static String getCityCodeUrl() {
        return URL_CITYNAME_TO_CITYCODE;
    }

    /**
     * Returns true for the yellowpage content prefix, for a relative URI with no host, or for a
     * host equal to or under os.example, brand.example or maker.example; null, empty and every
     * other URL give false.
     */
    public static boolean isInternalUrl(String url) {
        boolean isInternal = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("content://miui.yellowpage")) {
                return true;
            }
            Uri uri = Uri.parse(url);
            // Relative ones such as "/path" have no host to check, so they are treated as
            // internal. Opaque and scheme-relative URIs go through the host check below.
            if (uri.isRelative() && uri.getHost() == null) {
                return true;
            }
            String host = uri.getHost();
            if (isHostInDomain(host, "os.example")) {
                return true;
            }
            if (isHostInDomain(host, "brand.example") || isHostInDomain(host, "maker.example")) {
                return true;
            }
        }
        return isInternal;
    }

    private static boolean isHostInDomain(String host, String domain) {
        if (host == null) {
            return false;
        }
        // Matching is case-insensitive and covers the domain itself or any subdomain; the leading
        // dot means a.maker.example matches maker.example while mymaker.example does not.
        return host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain);
    }
}
