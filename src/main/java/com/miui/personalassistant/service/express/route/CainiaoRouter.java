/*
 * Static front for the three routers nested in ThirdPartyRouter, with a new router built from the
 * entry on each call. canRoute and route both try CainiaoRouter, then TaobaoRouter, then
 * AlipayRouter, and stop at the first that returns true. A later router is consulted only when the
 * earlier ones return false.
 */
package com.miui.personalassistant.service.express.route;

import android.content.Context;

import com.miui.personalassistant.service.express.bean.ExpressEntry;

public class CainiaoRouter {

    /**
     * Not instantiable; every member is static.
     */
    private CainiaoRouter() {
    }

    public static boolean canRoute(Context context, ExpressEntry entry) {
        return canRouteCainiao(context, entry)
                || canRouteTaobao(context, entry)
                || canRouteAlipay(context, entry);
    }

    public static boolean canRouteAlipay(Context context, ExpressEntry entry) {
        return new ThirdPartyRouter.AlipayRouter(entry).canRoute(context);
    }

    public static boolean canRouteCainiao(Context context, ExpressEntry entry) {
        return new ThirdPartyRouter.CainiaoRouter(entry).canRoute(context);
    }

    public static boolean canRouteTaobao(Context context, ExpressEntry entry) {
        return new ThirdPartyRouter.TaobaoRouter(entry).canRoute(context);
    }

    /**
     * Unlike canRoute, this attempts the jump itself, and it returns false only when all three
     * routers return false.
     */
    public static boolean route(Context context, ExpressEntry entry) {
        return routeCainiao(context, entry)
                || routeTaobao(context, entry)
                || routeAlipay(context, entry);
    }

    public static boolean routeAlipay(Context context, ExpressEntry entry) {
        return new ThirdPartyRouter.AlipayRouter(entry).route(context);
    }

    public static boolean routeCainiao(Context context, ExpressEntry entry) {
        return new ThirdPartyRouter.CainiaoRouter(entry).route(context);
    }

    public static boolean routeTaobao(Context context, ExpressEntry entry) {
        return new ThirdPartyRouter.TaobaoRouter(entry).route(context);
    }
}
