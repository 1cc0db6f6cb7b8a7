/*
 * Routes the user to express screens: internal activities by intent action, quick-app and
 * deep-link pages by URI, and a parcel's tracking detail through a chain of fallbacks.
 * gotoExpressDetailPage drives that chain. It first tries the entry's server-supplied links, then
 * the local detail activity for certain providers. After that it asks the content provider to
 * query the parcel and tries the Cainiao, Taobao and Alipay apps in turn, ending with either the
 * local page or an H5 page. Each app attempt goes through tryOpenExpressDetail, whose boolean
 * result tells the chain whether to move on; the class keeps no state.
 */
package com.miui.personalassistant.express;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.activity.LoginActivity;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.bean.ExpressInfo;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;
import com.miui.personalassistant.util.Util;

import java.util.Collections;
import java.util.List;

public class ExpressIntentUtils {
    private static final String TAG = "Express:IntentUtils";
    /**
     * Templates for third-party detail pages; the builders below append parameters with
     * Uri.Builder, so any parameters already in a template are kept.
     */
    public static final String URI_TAOBAO_H5 = "https://m.duanqu.com?_wml_code=YOUR_WML_CODE&_ariver_appid=YOUR_ARIVER_APP_ID";
    public static final String URI_TAOBAO_H5_NEW =
            "h5.m.taobao.com/awp/mtb/oper.htm";
    public static final String URI_TAOBAO_DETAIL =
            "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5";
    public static final String URI_TAOBAO_DETAIL_NEW =
            "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bc_fl_src=growth_dhh_2200803434088_20200910-9960-1069565676&bootImage=0";
    public static final String URI_ALIPAY_DETAIL = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID";
    public static final String URI_CAINIAO_DETAIL = "cainiao://startapp/logistic";

    public static final String URI_CAINIAO_H5 = "https://page.cainiao.com/guoguo/app-myexpress-taobao/ld.html";
    /**
     * Quick-app URIs, started directly with ACTION_VIEW.
     */
    public static final String URI_KUAIDI100_EXPRESS = "hap://app/com.application.kuaidi100/result?channel=xiaomi_fyp";
    public static final String URI_XIAOMI_EXPRESS = "hap://app/com.mi.midelivery/home?__DSP__=true";
    public static final String URI_CAINIAO_EXPRESS = "hap://app/com.cainiao.guoguoquickapp/?__DSP__=true&page=post";

    /**
     * Query parameter names shared by several of the URI builders below.
     */
    public static final String URI_QUERY_FROM = "from";
    public static final String URI_QUERY_SHOW_CARD = "showcard";
    public static final String URI_QUERY_INSERT_PACKAGE = "insertPackage";
    public static final String URI_QUERY_COME_FROM = "comefrom";
    public static final String URI_QUERY_QUERY = "query";
    public static final String URI_QUERY_CP_CODE = "cpCode";
    public static final String URI_QUERY_MAIL_NO = "mailNo";
    public static final String URI_QUERY_URL = "h5Url";
    public static final String URI_QUERY_KUAIDI100_COMPANY = "com";
    public static final String URI_QUERY_KUAIDI100_NUMBER = "nu";
    public static final String URI_SECRET_KEY = "secretKey";

    public static final String QUERY_VALUE_FROM = "xiaomi";

    /**
     * Returns true only when packageName is installed and the launch reports success; an exception
     * during the launch is swallowed and yields false, which lets the caller try the next app. The
     * intent carries only the action and the URI, so the package check decides whether to attempt
     * the launch, while the system picks the handler from the URI.
     */
    private static boolean tryOpenExpressDetail(Context context, String packageName, Uri uri) {
        boolean updated = false;
        if (Util.isInstalled(context, packageName)) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                updated = Util.startActivityNewTask(context, intent);
            } catch (Exception ignored) {
            }
        }
        return updated;
    }

    /**
     * Nests three layers: a bare query string; an H5 URI that repeats those parameters and also
     * carries the whole string as its query parameter; and the tbopen link, which carries the H5
     * URI as h5Url. With cpCode SF and mailNo 123, the query is
     * from=xiaomi&showcard=true&insertPackage=true&cpCode=SF&mailNo=123, and each outer layer
     * percent-encodes the inner one, so its & signs become %26.
     */
    private static boolean tryOpenTaobaoDetail(Context context, String cpCode, String mailNo) {
        Uri.Builder queryUriBuilder = new Uri.Builder();
        // Builder with no scheme or path, used only to produce the query text through getQuery().
        String query = queryUriBuilder.appendQueryParameter(URI_QUERY_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_SHOW_CARD, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_INSERT_PACKAGE, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_CP_CODE, cpCode)
                .appendQueryParameter(URI_QUERY_MAIL_NO, mailNo)
                .build().getQuery();

        Uri h5Uri = Uri.parse(URI_TAOBAO_H5);
        h5Uri = h5Uri.buildUpon()
                .appendQueryParameter(URI_QUERY_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_SHOW_CARD, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_INSERT_PACKAGE, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_CP_CODE, cpCode)
                .appendQueryParameter(URI_QUERY_MAIL_NO, mailNo)
                .appendQueryParameter(URI_QUERY_QUERY, query)
                .build();

        Uri uri = Uri.parse(URI_TAOBAO_DETAIL);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_URL, h5Uri.toString())
                .build();
        // The info log shows only the fixed template; the full URI, which includes the order
        // number, goes to the debug log.
        PALog.i(TAG, "tryOpenTaobaoDetail: " + URI_TAOBAO_DETAIL);
        PALog.d(TAG, "tryOpenTaobaoDetail: " + uri);
        return tryOpenExpressDetail(context, "com.taobao.taobao", uri);
    }

    /**
     * Taobao variant that passes only the order number, inside an H5 link placed in the h5Url
     * parameter of the alternative tbopen URI.
     */
    private static boolean tryOpenTaobaoDetailNew(Context context, String mailNo) {
        Uri h5Uri = Uri.parse(URI_TAOBAO_H5_NEW);
        h5Uri = h5Uri.buildUpon()
                .appendQueryParameter(URI_QUERY_MAIL_NO, mailNo)
                .build();

        Uri uri = Uri.parse(URI_TAOBAO_DETAIL_NEW);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_URL, h5Uri.toString())
                .build();
        PALog.i(TAG, "tryOpenTaobaoDetailNew: " + URI_TAOBAO_DETAIL_NEW);
        PALog.d(TAG, "tryOpenTaobaoDetailNew: " + uri);
        return tryOpenExpressDetail(context, "com.taobao.taobao", uri);
    }

    /**
     * Cainiao's link names the caller with comefrom rather than from.
     */
    private static boolean tryOpenCainiaoDetail(Context context, String cpCode, String mailNo) {
        Uri uri = Uri.parse(URI_CAINIAO_DETAIL);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_COME_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_MAIL_NO, mailNo)
                .appendQueryParameter(URI_QUERY_CP_CODE, cpCode)
                .build();
        PALog.i(TAG, "tryOpenCainiaoDetail: " + URI_CAINIAO_DETAIL);
        return tryOpenExpressDetail(context, "com.cainiao.wireless", uri);
    }

    /**
     * Alipay receives the same five parameters as Taobao, but packed into a single query parameter
     * on the app URI instead of spread across it.
     */
    private static boolean tryOpenAlipayDetail(Context context, String cpCode, String mailNo) {
        Uri.Builder queryUriBuilder = new Uri.Builder();
        String query = queryUriBuilder.appendQueryParameter(URI_QUERY_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_SHOW_CARD, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_INSERT_PACKAGE, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_CP_CODE, cpCode)
                .appendQueryParameter(URI_QUERY_MAIL_NO, mailNo)
                .build().getQuery();

        Uri uri = Uri.parse(URI_ALIPAY_DETAIL);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_QUERY, query)
                .build();

        PALog.i(TAG, "tryOpenAlipayDetail: " + URI_ALIPAY_DETAIL);
        return tryOpenExpressDetail(context, "com.eg.android.AlipayGphone", uri);
    }

    /**
     * Opens the Cainiao H5 tracking page with the entry's secret key and an uppercase caller name;
     * the installed check names com.miui.personalassistant, not a browser package.
     */
    private static boolean tryOpenH5Detail(Context context, String mailNo, String cpCode, String secretKey) {
        Uri uri = Uri.parse(URI_CAINIAO_H5);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_MAIL_NO, mailNo)
                .appendQueryParameter(URI_QUERY_CP_CODE, cpCode)
                .appendQueryParameter(URI_SECRET_KEY, secretKey)
                .appendQueryParameter(URI_QUERY_FROM, "XIAOMI")
                .build();
        PALog.i(TAG, "tryOpenH5Detail: " + URI_CAINIAO_H5);
        return tryOpenExpressDetail(context, "com.miui.personalassistant", uri);
    }

    /**
     * Starts nothing; it only decides whether an entry belongs on the local detail page. It
     * returns true for the Miguo or MiMall providers or the JD company code, and false for a null
     * entry. For example, provider KuaiDi100 with code JDKD gives true through the company code.
     */
    public static boolean tryOpenLocalDetailPage(ExpressEntry item) {
        if (item == null) {
            return false;
        }
        String companyCode = item.getCompanyCode();
        String provider = item.getProvider();
        boolean isMiguoOrMiMall = Constants.Provider.MIGUO.equals(provider) || Constants.Provider.MIMALL.equals(provider);
        boolean isJd = Constants.CompanyCode.JD.equals(companyCode);
        return isMiguoOrMiMall || isJd;
    }

    /**
     * Returns a label for the route taken, or null for a null entry: server_<app>_<usage>, native,
     * cainiao, taobao, alipay or h5. newTaskClear chooses a clear-task launch for the local page,
     * and enableGotoLocalPageAfterTry chooses the local page over H5 when no app opened.
     */
    public static String gotoExpressDetailPage(Context context, ExpressEntry item, boolean newTaskClear, boolean enableGotoLocalPageAfterTry) {
        if (item == null) {
            return null;
        }
        // Server links come first; if none of them launches, control falls through to the built-in
        // routes.
        if (item.getUris() != null && item.getUris().size() > 0) {
            String app = openWithServerUri(context, item);
            PALog.i(TAG, "gotoExpressDetailPage: open item with server config," + app);
            if (!TextUtils.isEmpty(app)) {
                return "server_" + app;
            }
        }
        // Local-page entries skip requestServer, unlike the server-link success path and the app
        // fallbacks below.
        if (tryOpenLocalDetailPage(item)) {
            PALog.i(TAG, "gotoExpressDetailPage: open item with local activity");
            gotoLocalDetailPage(context, item, newTaskClear);
            return "native";
        }
        // Asks the provider to query this parcel before any app is tried, so the request is made
        // even when every app attempt fails.
        requestServer(context, item);
        // The apps are tried in a fixed order, and the first successful launch ends the chain.
        if (tryOpenCainiaoDetail(context, item.getCompanyCode(), item.getOrderNumber())) {
            PALog.i(TAG, "gotoExpressDetailPage: open item with Cainiao App");
            return "cainiao";
        } else if (tryOpenTaobaoDetail(context, item.getCompanyCode(), item.getOrderNumber())) {
            PALog.i(TAG, "gotoExpressDetailPage: open item with Taobao App");
            return "taobao";
        } else if (tryOpenAlipayDetail(context, item.getCompanyCode(), item.getOrderNumber())) {
            PALog.i(TAG, "gotoExpressDetailPage: open item with Alipay App");
            return "alipay";
        } else if (enableGotoLocalPageAfterTry) {
            gotoLocalDetailPage(context, item, newTaskClear);
            PALog.i(TAG, "gotoExpressDetailPage: open item with local activity");
            return "native";
        } else {
            tryOpenH5Detail(context, item.getOrderNumber(), item.getCompanyCode(), item.getSecretKey());
            PALog.i(TAG, "gotoExpressDetailPage: open item with H5");
            return "h5";
        }
    }

    /**
     * Tries the entry's server links in the natural order of ExpressInfo.Uri and stops at the
     * first one that launches, returning its app and usage joined by an underscore; returns null
     * if none launch.
     */
    @Nullable
    private static String openWithServerUri(@NonNull Context context, @NonNull ExpressEntry item) {
        List<ExpressInfo.Uri> uris = item.getUris();
        // Collections.sort reorders the list returned by getUris itself, not a copy.
        Collections.sort(uris);
        for (ExpressInfo.Uri uri : uris) {
            // uri.getApp() serves both as the package checked for installation and as the first
            // part of the returned label.
            if (tryOpenExpressDetail(context, uri.getApp(), Uri.parse(uri.getLink()))) {
                // The provider is told to query the parcel only after a link has actually opened.
                requestServer(context, item);
                return uri.getApp() + "_" + uri.getUsage();
            }
        }
        return null;
    }

    /**
     * Passes the entry, serialized with fastjson, to the assistant content provider's
     * request_express_query method; the result of the call is not read.
     */
    private static void requestServer(@NonNull Context context, ExpressEntry item) {
        context.getContentResolver().call(Assistant2Contract.URI, "request_express_query", JSON.toJSONString(item), null);
    }

    /**
     * The entry travels to the detail activity as a JSON string under the express extra, not as a
     * Parcelable.
     */
    private static void gotoLocalDetailPage(@NonNull Context context, @NonNull ExpressEntry item, boolean clearTop) {
        Intent intent = new Intent(ExpressConstants.INTENT_EXPRESS_DETAIL);
        intent.putExtra(ExpressConstants.INTENT_KEY_EXPRESS_ENTRY, JSON.toJSONString(item));
        if (clearTop) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            Util.startActivity(context, intent);
        }
    }

    /**
     * Returns the launch result; invokeInput is passed through unchanged as a boolean extra.
     */
    public static boolean gotoExpressMainPage(Context context, boolean invokeInput) {
        Intent intent = new Intent(ExpressConstants.INTENT_EXPRESS_MAIN);
        intent.putExtra(ExpressConstants.INTENT_KEY_INVOKE_INPUT, invokeInput);
        return Util.startActivityNewClearTask(context, intent);
    }

    /**
     * The #express fragment is part of the URI that the settings screen receives.
     */
    public static void gotoExpressSettingPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("personalassistant://settings#express");
        intent.setData(uri);
        Util.startActivityNewClearTask(context, intent);
    }

    public static void gotoExpressQueryPage(Context context) {
        Intent intent = new Intent(ExpressConstants.INTENT_EXPRESS_SEARCH);
        Util.startActivityNewClearTask(context, intent);
    }

    public static void gotoExpressSendPage(Context context, boolean isNewTask) {
        Intent intent = new Intent(ExpressConstants.INTENT_EXPRESS_SEND);
        if (isNewTask) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            Util.startActivity(context, intent);
        }
    }

    public static void gotoXiaomiExpressPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(URI_XIAOMI_EXPRESS);
        intent.setData(uri);
        Util.startActivityNewClearTask(context, intent);
    }

    public static void gotoCainiaoExpressPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(URI_CAINIAO_EXPRESS);
        intent.setData(uri);
        Util.startActivityNewClearTask(context, intent);
    }

    /**
     * A non-empty url is used as is and number is ignored; otherwise the quick-app URI gets number
     * as its nu parameter. For example, an empty url with number 123 gives the quick-app URI with
     * nu=123 appended.
     */
    public static void gotoKuaidi100ExpressPage(Context context, String url, String number) {
        Uri uri;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse(URI_KUAIDI100_EXPRESS);
            uri = uri.buildUpon()
                    .appendQueryParameter(URI_QUERY_KUAIDI100_NUMBER, number)
                    .build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        PALog.d(TAG, "gotoKuaidi100ExpressPage: " + uri.toString());
        Util.startActivityNewClearTask(context, intent);
    }

    /**
     * Does nothing for a null or empty order number. Otherwise it passes the number upper-cased in
     * the default locale, so abc123 becomes ABC123, and requestCode is returned with the activity
     * result.
     */
    public static void gotoCompanySelectPage(Activity activity, String orderNumber, String from, int requestCode) {
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        Intent intent = new Intent(ExpressConstants.INTENT_EXPRESS_COMPANY_SELECT);
        intent.putExtra(ExpressConstants.INTENT_KEY_ORDER_NUMBER, orderNumber.toUpperCase());
        intent.putExtra(ExpressConstants.INTENT_KEY_FROM, from);
        Util.startActivtyForResult(activity, intent, requestCode);
    }

    /**
     * Explicit intent to LoginActivity, unlike the action-based intents above.
     */
    public static void gotoLoginPage(Context context) {
        Util.startActivity(context, new Intent(context, LoginActivity.class));
    }
}
