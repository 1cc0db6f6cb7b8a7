/*
 * Holds fixed configuration strings and numbers, grouped by nested classes that act only as
 * namespaces: quick card package names, versions and bundled asset URIs, plus identifiers and keys
 * for external services. Each nested class has a private constructor and holds only compile-time
 * constants.
 */
package com.miui.personalassistant.config;

public class UserConfig {

    public class QuickCard {
        public static final String PKG_NAME_BALL_STOCK_COMMUTE = "com.miui.assistant.card.quickapp.mi";
        public static final String VERSION_NAME_BALL_STOCK_COMMUTE = "1.8.6";
        public static final String URI = "file:///android_asset/" + PKG_NAME_BALL_STOCK_COMMUTE + "_" + VERSION_NAME_BALL_STOCK_COMMUTE + "_release.rpk";

        public static final String PKG_NAME_CHELAILE = "com.card.chelaile";
        public static final String VERSION_NAME_CHELAILE = "1.0.0";
        /**
         * Unlike URI, this pattern joins with a dot and leaves out the version, so
         * VERSION_NAME_CHELAILE does not affect the path.
         */
        public static final String URI_CHELAILE = "file:///android_asset/" + PKG_NAME_CHELAILE + ".release.rpk";

        public static final String PKG_NAME_SHOPPING = "com.miui.assistant.shopping.quickapp.mi";
        public static final String VERSION_NAME_SHOPPING = "0.23.2";
        /**
         * Built the same way as URI, so the path follows VERSION_NAME_SHOPPING.
         */
        public static final String URI_SHOPPING = "file:///android_asset/" + PKG_NAME_SHOPPING + "_" + VERSION_NAME_SHOPPING + "_release.rpk";

        public static final String PKG_NAME_TRAVEL = "com.miui.quickapp.smarttravel";
        public static final String VERSION_NAME_TRAVEL = "15.0.0";
        /**
         * Has no version in the path, like URI_CHELAILE.
         */
        public static final String URI_TRAVEL = "file:///android_asset/" + PKG_NAME_TRAVEL + ".release.rpk";

        public static final String PKG_NAME_DIDI = "com.didi.quick.passenger";
        public static final int MIN_VERSION_CODE_DIDI = 390;

        public static final String PKG_NAME_WEATHER = "com.miui.assistant.card.weather.mi";

        private QuickCard() {
        }
    }

    public class XiaomiAccount {
        public static final String SERVICE_ID = "assistant";

        private XiaomiAccount() {
        }
    }

    public class DiDi {
        public static final String APP_ID = "YOUR_DIDI_APP_ID";
        public static final String SECRET = "YOUR_DIDI_SECRET";

        private DiDi() {
        }
    }

    public class BaiduMap {
        public static final String MPK_TEST_SIGN = "YOUR_BAIDU_MPK_TEST_SIGN";
        public static final String MPK_RELEASE_SIGN = "YOUR_BAIDU_MPK_RELEASE_SIGN";

        private BaiduMap() {
        }
    }
    public class AutoNavi {
        public static final String USER_KEY_SUPER = "YOUR_AUTONAVI_USER_KEY";
        public static final String USER_KEY_NORMAL = "YOUR_AUTONAVI_USER_KEY";

        private AutoNavi() {}
    }

}
