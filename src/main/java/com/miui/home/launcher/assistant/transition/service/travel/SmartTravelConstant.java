/*
 * Holds the travel app's package name, plus the service name, deep links and app-market link built
 * from it.
 */
package com.miui.home.launcher.assistant.transition.service.travel;

public class SmartTravelConstant {
    /**
     * This is the lowest accepted version code; TravelUtils asks for an upgrade when the installed
     * version is below it.
     */
    public static final int VERSION_CODE_BEGIN = 12000100;
    public static final String PKG_NAME_SMART_TRAVEL = "com.miui.smarttravel";
    public static final String SERVICE_NAME_SMART_TRAVEL = PKG_NAME_SMART_TRAVEL + ".service.TravelService";
    // 添加行程
    public static final String DEEPLINK_ADD_TRAVEL = "app://" + PKG_NAME_SMART_TRAVEL + "/choosedialog";
    // 全部行程
    public static final String DEEPLINK_ALL_TRAVEL = "app://" + PKG_NAME_SMART_TRAVEL + "/alltravels";
    // main页
    public static final String DEEPLINK_TRAVEL_DETAIL = "app://" + PKG_NAME_SMART_TRAVEL + "/main";
    // 智能行程在应用商店的地址
    public static final String DEEPLINK_APP_MARKET_INSTALL_ST = "mimarket://details?id=" + PKG_NAME_SMART_TRAVEL;
}
