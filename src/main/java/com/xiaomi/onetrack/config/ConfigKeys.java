/*
 * Groups public string constants that name keys, each a short fixed string. As static final String
 * constants, they are compile-time constants, so other classes reading them get the value inlined
 * when compiled.
 */
package com.xiaomi.onetrack.config;

public class ConfigKeys {
    public static final String OA_KEY = "oa";
    public static final String GA_KEY = "ga";
    public static final String OV_KEY = "ov";
    public static final String OVT_KEY = "ovt";
    public static final String OB_KEY = "ob";
    public static final String II_KEY = "ii";
    public static final String SV_KEY = "sv";
    public static final String AV_KEY = "av";
    public static final String ML_KEY = "ml";
    public static final String RE_KEY = "re";
    public static final String AIL_KEY = "ail";
    public static final String SENDER_KEY = "sender";
    public static final String HS_KEY = "hs";
    public static final String PLATFORM_KEY = "platform";
    public static final String APP_VER_KEY = "appVer";
    public static final String SUP_TIP_KEY = "supTip";
    public static final String NVC_KEY = "nvc";
}
