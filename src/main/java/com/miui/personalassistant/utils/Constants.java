/*
 * Groups fixed package names, photo-picker intent keys, activity request codes and URL templates.
 * The Url helpers fill the templates with the device region and with the default Locale's string
 * form, such as "en_US".
 */
package com.miui.personalassistant.utils;

import java.util.Locale;

import miui.os.Build;

public class Constants {
    public static final String FILE_AUTHORITY = "com.miui.personalassistant.fileprovider";

    public static class Package {
        public static final String HOME = "com.miui.home";
        public static final String MIUI_GALLERY = "com.miui.gallery";
        public static final String PERSONAL_ASSISTANT = "com.miui.personalassistant";
    }

    public static class PhotoPicker {
        public static final String ACTION_PICK_IMAGES = "android.provider.action.PICK_IMAGES";
        public static final String EXTRA_PICK_IMAGES_MAX = "android.provider.extra.PICK_IMAGES_MAX";
    }

    public static class RequestCode {
        /**
         * Each request code below sits above this floor, from 10001 to 10004.
         */
        public static final int MIN_MINUS_SCREEN_REQUEST_CODE = 10000;
        public static final int REQUEST_CTA_DIALOG = 10004;
        public static final int REQUEST_PERMISSIONS = 10003;
        public static final int REQUEST_PHOTO_CROP = 10002;
        public static final int REQUEST_PHOTO_PICK = 10001;
    }

    public static class Url {
        public static final String CITY_NAME_TO_CODE = "http://api.service.example/city/toCode";
        private static final String MIUI_PRIVACY = "http://privacy.service.example/all/%1$s";
        private static final String MIUI_PROTOCOL = "http://www.service.example/res/doc/eula.html?region=%1$s&lang=%2$s";
        private static final String PA_PRIVACY = "https://privacy.service.example/personalassistant/%s/";
        private static final String PA_SHARE = "https://privacy.service.example/assisstant-share/%s/";
        /**
         * Ends with the query key, so callers append the app version value.
         */
        public static final String WELCOME = "https://api.service.example/guide/quickcardV2?appVersion=";

        private Url() {
        }

        /**
         * The %1$s slot takes the locale, so en_US yields a path ending in /all/en_US.
         */
        public static String getMIUIPrivacy() {
            return String.format(MIUI_PRIVACY, new Object[]{Locale.getDefault().toString()});
        }

        public static String getMIUIProtocol() {
            // Uses a literal with the same text as the protocol template above; the region fills
            // %1$s and the locale fills %2$s.
            return String.format("http://www.service.example/res/doc/eula.html?region=%1$s&lang=%2$s", new Object[]{Build.getRegion(), Locale.getDefault().toString()});
        }

        public static String getPAPrivacy() {
            // Builds the same string the PA_PRIVACY template would give, by joining the prefix,
            // the locale and a trailing slash.
            StringBuilder sb = new StringBuilder();
            sb.append("https://privacy.service.example/personalassistant/");
            sb.append(Locale.getDefault().toString());
            sb.append("/");
            return sb.toString();
        }

        public static String getPAShare() {
            // Same pattern as getPAPrivacy, under the share path.
            StringBuilder sb = new StringBuilder();
            sb.append("https://privacy.service.example/assisstant-share/");
            sb.append(Locale.getDefault().toString());
            sb.append("/");
            return sb.toString();
        }
    }
}
