/*
 * Static helpers that join strings, split them and hash text to an uppercase hex MD5 digest; the
 * private constructor stops instances. arrayToString copies its list into an array and hands it to
 * stringArrayToString, which URL-encodes each item as UTF-8.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
    private static final String TAG = "StringUtils";

    private StringUtils() {
    }

    public static String arrayToString(ArrayList<String> arrayList, String split) {
        // Returns null when the list is null or the separator is empty.
        return !(arrayList == null || TextUtils.isEmpty(split)) ? stringArrayToString(arrayList.toArray(new String[arrayList.size()]), split) : null;
    }

    @NonNull
    public static String concat(String... strArr) {
        if (strArr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : strArr) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String md5(String str) {
        byte[] bArr;
        try {
            // A null str throws NullPointerException inside the try, so it is logged and the
            // method returns "", as for any other failure.
            bArr = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (Exception e) {
            PALog.e(TAG, "md5", e);
            bArr = null;
        }
        if (bArr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bArr.length * 2);
        for (byte b : bArr) {
            // b & 255 maps the signed byte to 0..255, so -1 prints as FF and not as a
            // sign-extended value; a 16-byte digest gives 32 characters.
            sb.append(String.format("%02X", Integer.valueOf(b & 255)));
        }
        return sb.toString();
    }

    public static String stringArrayToString(String[] strings, String separator) {
        if (strings == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : strings) {
            try {
                // The separator follows every item, including the last, so ["a b","c"] with ","
                // gives "a+b,c,". An item that fails to encode is logged and skipped along with
                // its separator.
                sb.append(URLEncoder.encode(item, "UTF-8") + separator);
            } catch (UnsupportedEncodingException e) {
                PALog.e(TAG, "UnsupportedEncodingException", e);
            }
        }
        return sb.toString();
    }

    public static List<String> stringToArray(String str, String separator) {
        // split treats the separator as a regex, so "." or "|" need escaping, and trailing empty
        // parts are dropped. The list from Arrays.asList is fixed-size.
        return (TextUtils.isEmpty(str) || TextUtils.isEmpty(separator)) ? null : Arrays.asList(str.split(separator));
    }
}
