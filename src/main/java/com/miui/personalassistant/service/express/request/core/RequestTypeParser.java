/*
 * Classifies a request URL into a RequestType from its first two or three path segments only, so
 * scheme, host and query never change the result. Each of the four URL constants parses to its own
 * type; for example, MAIN_URL has the segments [signal, main] and yields MAIN, and CARD_URL yields
 * CARD. An empty string, a path with fewer than two segments, or any unrecognised path yields
 * INVALID.
 */
package com.miui.personalassistant.service.express.request.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class RequestTypeParser {
    public static final String MAIN_URL = HttpConstants.HOST_ONLINE + "/signal/main";
    public static final String SERVICE_BASE_URL = HttpConstants.HOST_ONLINE + "/signal/content";
    public static final String EVENT_BASE_URL = HttpConstants.HOST_ONLINE + "/signal/event";
    public static final String CARD_URL = HttpConstants.HOST_ONLINE + "/card/info";

    public static RequestType parseRequestType(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return RequestType.INVALID;
        }
        Uri uri = Uri.parse(requestUrl);

        List<String> pathSegments = uri.getPathSegments();

        // A one-segment path such as "/config" falls through to INVALID, even for prefixes whose
        // second segment is otherwise ignored.
        if (pathSegments != null && pathSegments.size() >= 2) {
            String path1 = pathSegments.get(0);
            String path2 = pathSegments.get(1);
            if ("card".equals(path1) && "info".equals(path2)) {
                return RequestType.CARD;
            } else if ("display".equals(path1) && "info".equals(path2)) {
                return RequestType.DISPLAY;
            } else if ("service".equals(path1)) {
                return RequestType.SETTING;
            } else if ("signal".equals(path1)) {
                // A "signal" path with any other second segment leaves the chain and ends as
                // INVALID.
                switch (path2) {
                    case "main":
                        return RequestType.MAIN;
                    case "event":
                        return RequestType.EVENT;
                    case "content":
                        return RequestType.SERVICE;
                }
            } else if ("express".equals(path1)) {
                // Needs at least three segments with "v8" or "v9" as the second.
                // "/express/v9/list" gives [express, v9, list] and SERVICE, while "/express/v9"
                // has only two segments and is INVALID.
                if (pathSegments.size() > 2) {
                    String path3 = pathSegments.get(1);
                    if ("v8".equals(path3) || "v9".equals(path3)) {
                        return RequestType.SERVICE;
                    }
                }
            } else if ("surrounding".equals(path1)) {
                return RequestType.SERVICE;
            } else if ("client".equals(path1)) {
                return RequestType.SERVICE;
            } else if ("operate".equals(path1)) {
                switch (path2) {
                    case "red_envelope":
                        return RequestType.SERVICE;
                    case "operation":
                        // Only "/operate/operation/shortcut..." counts; "operation" with no
                        // "shortcut" third segment ends as INVALID.
                        if (pathSegments.size() > 2 && pathSegments.get(2).equals("shortcut")) {
                            return RequestType.SERVICE;
                        }
                        break;
                }
            } else if ("config".equals(path1)) {
                return RequestType.CONFIG;
            } else if ("account".equals(path1) || "cp".equals(path1)) {
                return RequestType.SERVICE;
            } else if ("alert".equals(path1)) {
                return RequestType.SERVICE;
            } else if ("content".equals(path1)) {
                // Of the "content" paths, only "covid_19" is recognised.
                switch (path2) {
                    case "covid_19":
                        return RequestType.SERVICE;
                }
            }
        }
        return RequestType.INVALID;
    }

    public enum RequestType {
        MAIN,
        SERVICE,
        EVENT,
        CARD,
        DISPLAY,
        INVALID,
        // 设置界面请求
        SETTING,
        // 配置请求
        CONFIG
    }
}
