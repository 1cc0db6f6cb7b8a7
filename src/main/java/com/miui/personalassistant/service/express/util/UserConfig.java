/*
 * Holds fixed configuration values in nested holder classes, one per external service: an account
 * service id, app credentials, bundled quick-card packages with their asset URIs and version
 * names, and map signing and user keys. Every member is a compile-time string or int constant, so
 * callers read them statically and there is no shared state or call order.
 */
package com.miui.personalassistant.service.express.util;

public class UserConfig {
    public class XiaomiAccount {
        public static final String SERVICE_ID = "assistant";

        /**
         * Each holder's private constructor means it can only be instantiated from within
         * UserConfig, so its constants are read through the class name.
         */
        private XiaomiAccount() {
        }
    }

    public class DiDi {
        public static final String APP_ID = "YOUR_DIDI_APP_ID";
        public static final String SECRET = "YOUR_DIDI_SECRET";

        private DiDi() {
        }
    }

    public class QuickCard {
        /**
         * The asset file name repeats the package name and version 1.8.6, so this URI,
         * PKG_NAME_BALL_STOCK_COMMUTE and VERSION_NAME_BALL_STOCK_COMMUTE change together.
         */
        public static final String URI = "file:///android_asset/com.miui.assistant.card.quickapp.mi_1.8.6_release.rpk";
        public static final String PKG_NAME_BALL_STOCK_COMMUTE = "com.miui.assistant.card.quickapp.mi";
        public static final String VERSION_NAME_BALL_STOCK_COMMUTE = "1.8.6";

        public static final String URI_SHOPPING = "file:///android_asset/com.miui.assistant.shopping.quickapp.mi_0.23.2_release.rpk";
        public static final String PKG_NAME_SHOPPING = "com.miui.assistant.shopping.quickapp.mi";
        public static final String VERSION_NAME_SHOPPING = "0.23.2";

        public static final String URI_TRAVEL = "file:///android_asset/com.miui.quickapp.smarttravel.release.rpk";
        public static final String PKG_NAME_TRAVEL = "com.miui.quickapp.smarttravel";
        /**
         * The travel asset file name has no version in it, so 15.0.0 appears only in this
         * constant.
         */
        public static final String VERSION_NAME_TRAVEL = "15.0.0";

        public static final String URI_CHELAILE = "file:///android_asset/com.card.chelaile.release.rpk";
        public static final String PKG_NAME_CHELAILE = "com.card.chelaile";
        public static final String VERSION_NAME_CHELAILE = "1.0.0";

        /**
         * The weather and PKG_NAME_DIDI packages have no bundled asset URI here.
         */
        public static final String PKG_NAME_WEATHER = "com.miui.assistant.card.weather.mi";
        public static final int MIN_VERSION_CODE_DIDI = 390;
        public static final String PKG_NAME_DIDI = "com.didi.quick.passenger";

        private QuickCard() {
        }
    }

    public class BaiduMap {
        public static final String MPK_RELEASE_SIGN = "YOUR_BAIDU_MAP_RELEASE_SIGN";
        public static final String MPK_TEST_SIGN = "YOUR_BAIDU_MAP_TEST_SIGN";

        private BaiduMap() {
        }
    }

    public class AutoNavi {
        public static final String USER_KEY_SUPER = "YOUR_AUTONAVI_USER_KEY";
        /**
         * Both keys currently hold the same value.
         */
        public static final String USER_KEY_NORMAL = "YOUR_AUTONAVI_USER_KEY";

        private AutoNavi() {
        }
    }
}
