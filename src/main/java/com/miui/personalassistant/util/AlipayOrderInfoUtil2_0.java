/*
 * Builds Alipay parameter maps for authorization and app-pay orders, and turns them into query
 * strings and RSA signatures. The build methods fill fixed keys plus caller values, setting
 * sign_type to RSA2 or RSA from the flag. buildOrderParam joins a map into URL-encoded key=value
 * pairs in the map's own iteration order. getSign sorts the keys, joins the raw values, signs that
 * string through AlipaySignUtils and URL-encodes the signature.
 */
package com.miui.personalassistant.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AlipayOrderInfoUtil2_0 {
    /**
     * Values are stored as given, so a null appId, pid or targetId becomes a null entry.
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("app_name", "inside");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "auth_inside");
        keyValues.put("target_id", targetId);
        keyValues.put("auth_type", "ALIPAYINSIDE");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /**
     * biz_content is a JSON string built by concatenation; only out_trade_no changes between
     * calls.
     */
    public static Map<String, String> buildOrderParamMap(String app_id, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", app_id);
        keyValues.put("biz_content",
                "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"0.01\",\"subject\":\"1\",\"body\":\"\u6211\u662f\u6d4b\u8bd5\u6570\u636e\",\"out_trade_no\":\""
                + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", "2016-07-29 16:55:53");
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * Keys follow HashMap iteration order, not sorted order, so this string's order can differ
     * from the one signed in getSign. The map must not be empty: with no keys, keys.get(-1)
     * throws.
     */
    public static String buildOrderParam(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        // Every pair except the last is followed by "&"; for example, entries a=1 and b="x y" give
        // "a=1&b=x+y".
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            sb.append(buildKeyValue(key, map.get(key), true));
            sb.append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        sb.append(buildKeyValue(lastKey, map.get(lastKey), true));
        return sb.toString();
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                // URLEncoder turns spaces into "+" and reserved characters into %XX escapes; UTF-8
                // is a standard charset on every Java platform.
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        return getSign(map, rsaKey, rsa2, true);
    }

    /**
     * Sorting fixes the order: {b=2, a=1} is signed as "a=1&b=2". Values are joined unencoded
     * here, unlike in buildOrderParam.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2, boolean needUrlEncode) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            authInfo.append(buildKeyValue(key, map.get(key), false));
            authInfo.append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        authInfo.append(buildKeyValue(lastKey, map.get(lastKey), false));
        String oriSign = AlipaySignUtils.sign(authInfo.toString(), rsaKey, rsa2);
        String encodedSign = "";
        try {
            encodedSign = URLEncoder.encode(oriSign, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // With needUrlEncode false, the encoded signature is returned alone; with true, it is
        // prefixed with "sign=" so it can be appended as a parameter.
        if (!needUrlEncode) {
            return encodedSign;
        }
        return "sign=" + encodedSign;
    }

    /**
     * Keeps the first 15 characters: the 10-character month-day-time stamp followed by the leading
     * characters of the random int's text, including a minus sign when the number is negative.
     */
    private static String getOutTradeNo() {
        String sd = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date()) + new Random().nextInt();
        return sd.substring(0, 15);
    }
}
