/*
 * Extracts the first http or https URL from arbitrary text with a regular expression and trims
 * configured trailing characters from it.
 */
package com.miui.personalassistant.favorite.util;

import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    private static final String TAG = "RegexUtil";

    private final static ArrayList<String> sUrlOther = new ArrayList<>();

    static {
        sUrlOther.add("【");
    }

    private RegexUtil() {
    }

    public static String getHttpString(String url) {
        PALog.d(TAG, "url = " + url);

        String httpUrl;
        String regex = "(http|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Matcher httpMatcher = Pattern.compile(regex).matcher(url);

        if (httpMatcher.find()) {
            httpUrl = httpMatcher.group();
        } else {
            return null;
        }

        try {
            for (String urlOther : sUrlOther) {
                if (httpUrl.endsWith(urlOther)) {// strip special punctuation at the end of the url
                    // Cuts at the first occurrence of the suffix, which is the end of the string
                    // unless the suffix also appears earlier.
                    httpUrl = httpUrl.substring(0, httpUrl.indexOf(urlOther));
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception ", e);
        }

        PALog.d(TAG, "解析结果 : " + httpUrl);
        return httpUrl;
    }
}
