/*
 * Classifies a request URL into a RequestType using only its first two path segments, ignoring
 * scheme, host and query. The URL constants are endpoints whose paths map to MAIN, SERVICE, EVENT
 * and CARD. Any path that matches no branch yields INVALID, never null.
 */
package com.miui.personalassistant.request.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class RequestTypeParser {
    /**
     * Each constant's path matches a branch below: for example, /signal/content splits into the
     * segments signal and content, which parse to SERVICE.
     */
    public static final String MAIN_URL = "https://api.assistant.example/signal/main";
    public static final String SERVICE_BASE_URL = "https://api.assistant.example/signal/content";
    public static final String EVENT_BASE_URL = "https://api.assistant.example/signal/event";
    public static final String CARD_URL = "https://api.assistant.example/card/info";

    public static RequestType parseRequestType(String url) {
        if (TextUtils.isEmpty(url)) {
            return RequestType.INVALID;
        }
        Uri uri = Uri.parse(url);
        List<String> pathSegments = uri.getPathSegments();
        // One-segment paths such as /service are rejected here, so the service and surrounding
        // branches need a second segment, though any value is accepted there.
        if (pathSegments == null || pathSegments.size() < 2) {
            return RequestType.INVALID;
        }

        String firstLevel = pathSegments.get(0);
        String secondLevel = pathSegments.get(1);

        if ("card".equals(firstLevel) && "info".equals(secondLevel)) {
            return RequestType.CARD;
        } else if ("display".equals(firstLevel) && "info".equals(secondLevel)) {
            return RequestType.DISPLAY;
        } else if ("service".equals(firstLevel)) {
            return RequestType.SETTING;
        } else if ("signal".equals(firstLevel)) {
            switch (secondLevel) {
                case "main":
                    return RequestType.MAIN;
                case "content":
                    return RequestType.SERVICE;
                case "event":
                    return RequestType.EVENT;
                default:
                    return RequestType.INVALID;
            }
        } else if ("express".equals(firstLevel)) {
            // An express path needs at least three segments with v8 or v9 second: /express/v9/x
            // gives SERVICE, while /express/v9 gives INVALID.
            if (pathSegments.size() > 2) {
                secondLevel = pathSegments.get(1);
                if ("v8".equals(secondLevel) || "v9".equals(secondLevel)) {
                    return RequestType.SERVICE;
                }
            }
            return RequestType.INVALID;
        } else if ("surrounding".equals(firstLevel)) {
            return RequestType.SERVICE;
        } else if ("operate".equals(firstLevel)) {
            // Among operate paths, only red_envelope as the second segment is recognised.
            switch (secondLevel) {
                case "red_envelope":
                    return RequestType.SERVICE;
                default:
                    return RequestType.INVALID;
            }
        } else {
            return RequestType.INVALID;
        }
    }

    public enum RequestType {
        MAIN,
        SERVICE,
        EVENT,
        CARD,
        DISPLAY,
        INVALID,
        SETTING
    }
}
