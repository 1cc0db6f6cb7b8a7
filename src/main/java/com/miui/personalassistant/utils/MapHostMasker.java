/*
 * Hides the provider part of map hosts of the form map.<provider>.com by replacing each of its
 * letters with '*', case-insensitively, and leaves the rest of the string as it is; for example,
 * "see map.OSM.com" becomes "see map.***.com".
 */
package com.miui.personalassistant.utils;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapHostMasker {
    public static final Pattern mapHostPattern =
            Pattern.compile(
                    "(?<=map\\.)(?:baidu|amap|qq|google|osm|here|tencent)(?=\\.com)",
                    Pattern.CASE_INSENSITIVE);

    @Nullable
    public static String maskMapHost(@Nullable String str) {
        if (str != null && !str.isEmpty()) {
            Matcher matcher = mapHostPattern.matcher(str);
            if (!matcher.find()) {
                return str;
            }
            StringBuffer stringBuffer = new StringBuffer(str.length());
            // The find above already consumed the first match, so without this reset the loop
            // would skip it.
            matcher.reset();
            while (matcher.find()) {
                int length = matcher.group().length();
                // The zero-filled array turns into one '*' per matched char, and quoteReplacement
                // keeps the mask from being read as group references.
                String mask = length <= 0 ? "" : new String(new char[length]).replace((char) 0, '*');
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(mask));
            }
            matcher.appendTail(stringBuffer);
            return stringBuffer.toString();
        }
        return str;
    }
}
