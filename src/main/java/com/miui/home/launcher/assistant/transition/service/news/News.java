/*
 * One news or video item in the news card list, parsed from the JSON that NewsRequest fetches.
 */
package com.miui.home.launcher.assistant.transition.service.news;

import java.util.List;

public class News {

    /**
     * Key into NewsAdapter's layout map. NewsAdapter overwrites it for every item except the
     * first.
     */
    public String viewType;

    public String title;

    public String authorName;

    public String showTime;

    public String contentType;

    /**
     * A length in seconds, as NewsAdapter formats it. When null, the row shows author and time
     * instead.
     */
    public Integer videoDuration;

    /**
     * NewsRequest.theSame compares lists on this id, item by item.
     */
    public String bizDocId;

    public List<Image> showImages;

    public Action action;

    public static final class Image {
        public String scaleUrl;
        public String url;
        public String forwardUrl;
    }

    public static final class Action {
        public String linkUrl;
        public String fallbackUrl;
        public String packageName;
        public String cnPackageName;
        public int minVersionCode;
    }

    public static final class ContentType {
        public static final String TYPE_VIDEO = "VIDEO";
        public static final String TYPE_NEWS = "NEWS";
    }

}
