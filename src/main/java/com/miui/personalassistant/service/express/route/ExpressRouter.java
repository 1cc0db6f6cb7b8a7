/*
 * Sends the user from an express entry to a place where it can be viewed. Both route entry points
 * first walk the entry's jump list and start the first link that can be opened. Only if none opens
 * do they fall back to a native target: the detail fragment when called from a page with a View,
 * or the given Intent when called from a widget. The remaining public methods open fixed
 * destinations: the web page of gotoCainaoWebpage, the quick app of gotoKuaiDi100, an app chosen
 * from a ThirdPartyUri list, or the send-package dialog.
 */
package com.miui.personalassistant.service.express.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appfunctions.internal.g_2;
import androidx.appfunctions.y_2;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.ThirdPartyUri;
import com.miui.personalassistant.service.express.util.ExpressDataStorage;
import com.miui.personalassistant.service.express.util.ExpressDialogBuilder;
import com.miui.personalassistant.service.utils.BusinessDialogIntent;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.PackageUtils2;

import java.util.Collections;
import java.util.List;

public final class ExpressRouter {

    private static final String TAG = "ExpressRouter";
    private static final String URI_CAINIAO_H5 = "https://page.cainiao.com/guoguo/app-myexpress-taobao/ld.html";
    private static final String URI_KUAIDI100 = "hap://app/com.application.kuaidi100/result?channel=xiaomi_fyp";
    private static final String QUICK_APP_SCHEME = "hap://";

    private static final String KEY_FROM = "from";
    private static final String KEY_CP_CODE = "cpCode";
    private static final String KEY_SECRET_KEY = "secretKey";
    private static final String KEY_MAIL_NO = "mailNo";
    private static final String KEY_NU = "nu";
    private ExpressRouter(){}

    /**
     * A null context or view stops routing before the jump list is tried; the widget entry point
     * has no such check.
     */
    public static void routeWhenFromPage(Context context, View sourceView, ExpressEntry expressEntry) {

        if (context == null || sourceView == null ) {
            Log.w(TAG, "view destroyed");
            return;
        }
        route(context, sourceView, expressEntry);
    }

    public static void routeWhenFromWidget(Context context, Intent intent, ExpressEntry expressEntry) {
        route(context, intent, expressEntry);
    }

    /**
     * target is either a View or an Intent. A successful jump-list launch ends routing, so the
     * native target is used only as a fallback.
     */
    private static void route(Context context, Object target, ExpressEntry expressEntry) {
        if (routeByJumpList(context, expressEntry)) {
            return;
        }

        Log.i(TAG, "route go to native");
        gotoNative(context, target, expressEntry);
    }

    private static boolean shouldRouteByNative(ExpressEntry entry) {
        return !"ShunFeng".equals(entry.getProvider()) && !CommonUtils.isListEmpty(entry.getDetails());
    }

    /**
     * Returns true only after an activity has started. An item is skipped if it is an "applet"
     * link and com.tencent.mm is not installed, if its link is empty, or if no activity resolves
     * it; a failed start moves on to the next item. For example, with [applet link, web link] and
     * com.tencent.mm missing, the second link is started. The server is notified only on that
     * success, so at most once per call.
     */
    public static Boolean routeByJumpList(Context context, ExpressEntry entry) {
        List<ExpressInfo.JumpList> jumpList = entry.getJumpList();
        if (CommonUtils.isListEmpty(jumpList)) {
            Log.i(TAG, "jumpList is null or empty");
            return false;
        }
        for (ExpressInfo.JumpList item : jumpList) {
            String uri = item.getLink();
            String jumpType = item.getType();
            if ("applet".equals(jumpType) && !CommonUtils.isPackageInstalled(context, "com.tencent.mm")) {
                Log.i(TAG, "jump type is applet, but wechat is not installed");
                continue;
            }
            if (TextUtils.isEmpty(uri)) {
                Log.i(TAG, "jump link is null or empty");
                continue;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            if (!IntentUtils2.canIntentBeResolved(context, intent)) {
                Log.i(TAG, "jump link can not resolved");
                continue;
            }

            if (CommonUtils.startActivityNewTask(context, intent)) {
                Log.i(TAG, "notify server express clicked");
                ExpressRepository.notifyServerExpressClicked(context, entry);
                return true;
            }
            Log.i(TAG, y_2.a("jump fail, link = ", uri));
        }
        return false;
    }

    /**
     * A target that is neither a View nor an Intent is ignored, and nothing opens.
     */
    private static void gotoNative(Context context, Object target, ExpressEntry entry) {
        if (target instanceof View) {
            gotoNative((View) target, entry);
            return;
        }

        if (target instanceof Intent) {
            // The widget's ready-made Intent is started as a new task, and the result of that
            // start is not checked.
            CommonUtils.startActivityNewTask(context, (Intent) target);
            return;
        }
    }

    /**
     * The entry is carried as JSON under "express" inside an Intent, which is itself passed as the
     * "extra_intent" argument of the detail destination. findNavController throws
     * IllegalStateException if the view is not inside a navigation host.
     */
    private static void gotoNative(View view, ExpressEntry entry) {
        if(view == null || entry == null){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("express", JsonUtils.gson.toJson(entry));

        Bundle args = new Bundle();
        args.putParcelable("extra_intent", intent);

        NavController controller = Navigation.findNavController(view);
        controller.navigate(R.id.fragment_express_detail, args);
    }

    private static void routeByUris(Context context, ExpressEntry entry, List<ExpressInfo.PriorityUri> uris) {
        if (CommonUtils.isListEmpty(uris)) {
            Log.i(TAG, "uri is null");
            return;
        }
        Collections.sort(uris);
        for (ExpressInfo.PriorityUri item : uris) {
            String targetPkg = item.getApp();
            String link = item.getLink();
            if (!TextUtils.isEmpty(targetPkg) && !PackageUtils2.isAppAvailable(context, targetPkg)) {
                continue;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            if (!TextUtils.isEmpty(targetPkg)) {
                intent.setPackage(targetPkg);
            }
            if (CommonUtils.startActivityNewTask(context, intent)) {
                ExpressRepository.notifyServerExpressClicked(context, entry);
                return;
            } else {
                Log.i(TAG, g_2.a("goto ", targetPkg, " fail, link = ", link));
            }
        }
    }

    public static void gotoCainaoWebpage(Context context, ExpressEntry expressEntry) {
        // The query channel is set and the server notified before the page opens, so the click is
        // reported even if no activity handles the intent.
        expressEntry.setQueryChannel("kuaiDi100");
        ExpressRepository.notifyServerExpressClicked(context, expressEntry);
        // appendQueryParameter encodes each value and adds mailNo, cpCode and secretKey from the
        // entry, plus from=XIAOMI.
        Uri uri = Uri.parse(URI_CAINIAO_H5)
                .buildUpon()
                .appendQueryParameter(KEY_MAIL_NO, expressEntry.getOrderNumber())
                .appendQueryParameter(KEY_CP_CODE, expressEntry.getCompanyCode())
                .appendQueryParameter(KEY_SECRET_KEY, expressEntry.getSecretKey())
                .appendQueryParameter(KEY_FROM, "XIAOMI")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        CommonUtils.startActivityNewTask(context, intent);
    }

    /**
     * Starts the prepared intent as a new task without changing it.
     */
    public static void gotoExpressDetailWhenPreset(Context context, Intent intent) {
        CommonUtils.startActivityNewTask(context, intent);
    }

    public static void gotoKuaiDi100(Context context, @Nullable String kuaidiUri, String orderNumber) {
        Uri uri;
        // A non-empty kuaidiUri is used unchanged. Otherwise the built-in quick-app URI gets the
        // order number as "nu", so order 123 adds "&nu=123" after the existing channel parameter.
        if (!TextUtils.isEmpty(kuaidiUri)) {
            uri = Uri.parse(kuaidiUri);
        } else {
            uri = Uri.parse(URI_KUAIDI100)
                    .buildUpon()
                    .appendQueryParameter(KEY_NU, orderNumber)
                    .build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        DebugLog.logDebug(TAG, "gotoKuaidi100: " + uri.toString());
        CommonUtils.startActivityNewTask(context, intent);
    }

    public static void gotoThirdParty(Context context, @Nullable List<ThirdPartyUri> uris) {
        if (uris == null || uris.isEmpty()) {
            Log.w(TAG, "gotoCooperationPartnerPage, uris is empty");
            return;
        }

        for (ThirdPartyUri thirdPartyUri : uris) {
            String appPackage = thirdPartyUri.getAppPackage();
            String type = thirdPartyUri.getType();
            String cpDpLink = thirdPartyUri.getCpDpLink();

            // An empty type is only logged, and the entry is still tried below.
            if (TextUtils.isEmpty(type)) {
                Log.w(TAG, "gotoThirdParty error, type is empty");
            }

            boolean pkgInstalled = CommonUtils.isPackageInstalled(context, appPackage);
            boolean isTypeFastApp = "fastApp".equals(type);
            // An entry qualifies when its package is installed or its type is "fastApp". It also
            // needs a non-empty cpDpLink and, for type "applet", the package com.tencent.mm
            // installed.
            if (pkgInstalled || isTypeFastApp) {
                if (TextUtils.isEmpty(cpDpLink)) {
                    continue;
                }

                boolean isTypeApplet = "applet".equals(type);
                if (isTypeApplet && !CommonUtils.isPackageInstalled(context, "com.tencent.mm")) {
                    continue;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty(appPackage)) {
                    intent.setPackage(appPackage);
                }
                intent.setData(Uri.parse(cpDpLink));

                // The first entry that resolves is started and ends the loop, whatever
                // startActivityNewTask returns. When appPackage is set, resolution is limited to
                // that package.
                if (IntentUtils2.canIntentBeResolved(context, intent)) {
                    CommonUtils.startActivityNewTask(context, intent);
                    return;
                }
            }


        }
    }

    /**
     * The dialog opens only when a send-package list exists (is non-null). The widget id and
     * isSelectUpdate travel as "app_widget_id" and "fragment_open_way".
     */
    public static void gotoSend(Context context, int appWidgetId, boolean isSelectUpdate) {
        if (ExpressDataStorage.getSendPackageList() != null) {
            Intent intent = BusinessDialogIntent.createIntent(context, ExpressDialogBuilder.class);
            intent.putExtra("app_widget_id", appWidgetId);
            intent.putExtra("fragment_open_way", isSelectUpdate);
            CommonUtils.startActivityNewTask(context, intent);
        } else {
            Log.w(TAG, "cannot open page, send package list is empty");
        }
    }
}
