/*
 * Starts activities and navigation destinations for package tracking, and decides which app shows
 * a shipment's details. The main path is gotoExpressDetailPage. It tries server-supplied links
 * first, then the in-app detail screen for some providers, then a fixed chain of external apps,
 * then an H5 page, and returns a short label for the route taken. Every external attempt goes
 * through tryOpenExpressDetail, which checks that the target package is installed before firing an
 * ACTION_VIEW intent. Most routes that open outside the in-app screen then call requestServer,
 * after the query channel has been written onto the entry.
 */
package com.miui.personalassistant.service.express;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import com.miui.personalassistant.utils.Logger;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.IntentUtils;
import com.miui.personalassistant.utils.IntentUtils2;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.SendJumpUrl;

import java.util.Collections;
import java.util.List;

/**
 * 快递中转类，用于页面跳转、快递信息跳转
 */
public class ExpressIntentUtils {

    /**
     * Log tag shared by every Logger call in this class.
     */
    public static final String TAG = "Express:IntentUtils";
    public static final String URI_XIAOMI_EXPRESS =
            "hap://app/com.mi.midelivery/home?__DSP__=true";
    public static final String URI_CAINIAO_EXPRESS =
            "hap://app/com.cainiao.guoguoquickapp/?__DSP__=true&page=post";
    public static final String URI_KUAIDI100_EXPRESS =
            "hap://app/com.application.kuaidi100/result?channel=xiaomi_fyp";

    // 跳转详情营销url
    public static final String URI_ALIPAY_DETAIL =
            "alipays://platformapi/startapp?appId=2021001141626787";
    public static final String URI_CAINIAO_DETAIL =
            "cainiao://startapp/logistic";

    public static final String URI_TAOBAO_DETAIL =
            "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5";

    public static final String URI_TAOBAO_DETAIL_NEW =
            "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5"
                    + "&bc_fl_src=growth_dhh_2200803434088_20200910-9960-1069565676&bootImage=0";

    public static final String URI_TAOBAO_H5_NEW = "h5.m.taobao.com/awp/mtb/oper.htm";

    public static final String URI_TAOBAO_H5 = "https://m.duanqu.com?_wml_code=vvslIPG4dzypz9NyrjCAq5IPalrXJLavIpXHcBKguXM%3D&_ariver_appid=11509317";

    public static final String URI_CAINIAO_H5 =
            "https://page.cainiao.com/guoguo/app-myexpress-taobao/ld.html";

    // 跳转详情营销的query
    public static final String URI_QUERY_FROM = "from";
    public static final String URI_QUERY_SHOW_CARD = "showcard";
    public static final String URI_QUERY_INSERT_PACKAGE = "insertPackage";
    public static final String URI_QUERY_CP_CODE = "cpCode";
    public static final String URI_QUERY_MAIL_NO = "mailNo";
    public static final String URI_QUERY_QUERY = "query";
    public static final String URI_QUERY_URL = "h5Url";
    public static final String URI_QUERY_COME_FROM = "comefrom";
    /**
     * Sent as the value of the from and comefrom parameters built below; tryOpenH5Detail passes
     * its own literal instead.
     */
    public static final String QUERY_VALUE_FROM = "xiaomi";
    public static final String URI_SECRET_KEY = "secretKey";

    public static final String URI_QUERY_KUAIDI100_NUMBER = "nu";
    public static final String URI_QUERY_KUAIDI100_COMPANY = "com";

    /**
     * Fires a bare ACTION_VIEW for the fixed hap link, with no package check, so whether anything
     * opens depends on IntentUtils2.startActivityWithFlags.
     */
    public static void gotoXiaomiExpressPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URI_XIAOMI_EXPRESS));
        IntentUtils2.startActivityWithFlags(context, intent, 0);
    }

    /**
     * Walks dpLinks in list order and starts the first usable deep link. An empty or null list
     * only logs. If no link qualifies, nothing opens and nothing is reported to the caller.
     */
    public static void gotoCainiaoExpressPage(Context context, List<SendJumpUrl> dpLinks) {
        if(CommonUtils.isListEmpty(dpLinks)) {
            Logger.error(TAG, "gotoCainiaoExpressPage, dpLinks is empty");
            return;
        }

        for(SendJumpUrl dpLink : dpLinks){
            String appPackage = dpLink.getAppPackage();
            String appLinkType = dpLink.getType();
            String dpLinkUrl = dpLink.getCpDpLink();

            // 如果跳转链接不可用，跳过该链接
            if(!CommonUtils.isPackageInstalled(context, appPackage) || TextUtils.isEmpty(dpLinkUrl) ||
                    ("applet".equals(appLinkType) && !CommonUtils.isPackageInstalled(context, "com.tencent.mm"))){
                // A link is skipped when its package is missing, its URL is empty, or its type is
                // "applet" and a second required package is not installed.
                continue;
            }

            // 菜鸟快递跳转
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(appPackage);
            intent.setData(Uri.parse(dpLinkUrl));
            // Only a link whose package-bound intent resolves is started. The loop breaks after
            // that first start attempt, whatever it returns, so at most one app is launched.
            if (IntentUtils.isIntentAvailable(context,intent)) {
                IntentUtils2.startActivityWithFlags(context, intent, 0);
                break;
            }
        }
    }

    public static void gotoKuaidi100ExpressPage(Context context, String url, String orderNumber) {
        Uri uri;
        // A caller-supplied url wins as is. Otherwise the base link keeps its own channel
        // parameter and gets nu appended, e.g. orderNumber "123" adds "&nu=123".
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse(URI_KUAIDI100_EXPRESS);
            uri = uri.buildUpon()
                    .appendQueryParameter(URI_QUERY_KUAIDI100_NUMBER, orderNumber)
                    .build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        Logger.debug(TAG,"gotoKuaidi100ExpressPage: " + uri.toString());
        IntentUtils2.startActivityWithFlags(context, intent, 0);
    }

    public static boolean gotoExpressMainPage(Context context, boolean isForWidget) {
        Intent intent = new Intent("com.miui.personalassistant.action.EXPRESS_MAIN");
        // The isForWidget flag travels under the "invoke_input" extra; the receiving screen
        // decides what it means.
        intent.putExtra("invoke_input", isForWidget);
        // Returns whatever the start helper reports, so callers can fall back when the action does
        // not resolve.
        return IntentUtils2.startActivityWithFlags(context, intent, 0);
    }

    public static void gotoExpressQueryPage(Context context) {
        Intent intent = new Intent("com.miui.personalassistant.action.EXPRESS_SEARCH");
        IntentUtils2.startActivityWithFlags(context, intent, 0);
    }

    public static void gotoExpressSettingPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("personalassistant://settings#express"));
        IntentUtils2.startActivityWithFlags(context, intent, 0);
    }

    public static void gotoExpressSendPage(View view, int appWidgetId) {
        // 跳转
        Intent intent = new Intent();
        intent.putExtra("appWidgetId", appWidgetId);
        intent.putExtra("extra_from_widget", false);
        intent.putExtra("send_express_open_way", "全部快递页");
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_intent", intent);
        // The view must sit inside a navigation host, or findNavController throws
        // IllegalStateException.
        Navigation.findNavController(view).navigate(R.id.action_to_sending_dialog, bundle);
    }

    public static void gotoLoginPage(View view) {
        Navigation.findNavController(view).navigate(R.id.action_to_mi_account);
    }

    public static void gotoCompanySelectPage(View view, String orderNumber) {
        // An empty or null order number means no navigation happens at all.
        if(TextUtils.isEmpty(orderNumber)) return;
        Navigation.findNavController(view)
                .navigate(R.id.action_to_company_select);
    }

    public static void gotoLocalDetailPage(Context context, Intent intent) {
        // Starts the prebuilt detail intent as is; the caller decides its target and extras.
        IntentUtils.startActivity(context, intent);
    }

    public static void gotoLocalDetailPage(View view, ExpressEntry entry) {
        // A null view or entry returns silently instead of throwing.
        if(view == null || entry == null) return;

        Intent intent = new Intent();
        // The entry is passed as a Gson JSON string under "express", the same "extra_intent"
        // wrapping that gotoExpressSendPage uses.
        intent.putExtra("express", JsonUtils.gson.toJson(entry));
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_intent", intent);
        Navigation.findNavController(view).navigate(R.id.action_to_detail, bundle);
    }

    /**
     * 打开快递详情页
     */
    public static String gotoExpressDetailPage(Context context,
                                               View view,
                                               ExpressEntry expressEntry,
                                               boolean showGotoDetailButton,
                                               boolean isKuaidi100,
                                               Intent localExpressDetailIntent,
                                               int openPageMode) {
        // Returns null only for a null entry; every later branch returns a non-null label.
        if(expressEntry == null) return null;

        // 如果快递信息中包含Uris，则优先通过Uri打开
        if(expressEntry.getUris() != null && expressEntry.getUris().size() > 0){
            // If no server link opens, openedName is null and control falls through to the fixed
            // chain below.
            String openedName = openWithServerUri(context, expressEntry);

            Logger.info(TAG,"gotoExpressDetailPage: open item with server config," + openedName);

            if(!TextUtils.isEmpty(openedName)) {
                // The label becomes "server_" plus app and usage, e.g. "server_a_b".
                return "server_" + openedName;
            }
        }

        // 如果是米果、米商城或京东快递的单子，打开本地详情页
        if(ExpressIntentUtils.isOpenLocalDetailPage(expressEntry)){
            Logger.info(TAG,"gotoExpressDetailPage: open item with local activity");
            // Mode 1 navigates inside the current graph with the entry as JSON; any other value
            // starts localExpressDetailIntent, which must then be non-null.
            if(openPageMode == 1) {
                ExpressIntentUtils.gotoLocalDetailPage(view, expressEntry);
            }
            else{
                ExpressIntentUtils.gotoLocalDetailPage(context, localExpressDetailIntent);
            }
            // This branch does not call requestServer.
            return "native";
        }

        // 优先跳转至菜鸟，查询渠道记为caiNiao
        if (ExpressIntentUtils.tryOpenCainiaoDetail(context, expressEntry.getCompanyCode(),
                expressEntry.getOrderNumber())) {
            // The channel is set before requestServer so the report carries it. The same order
            // holds in the next two branches.
            expressEntry.setQueryChannel("caiNiao");

            requestServer(context, expressEntry);

            Logger.info(TAG,"gotoExpressDetailPage: open item with Cainiao App");
            return "cainiao";
        }
        // 其次跳转至淘宝 查询渠道记为taoBao
        else if (ExpressIntentUtils.tryOpenTaobaoDetail(context, expressEntry.getCompanyCode(),
                expressEntry.getOrderNumber())) {
            expressEntry.setQueryChannel("taoBao");

            requestServer(context, expressEntry);

            Logger.info(TAG,"gotoExpressDetailPage: open item with Taobao App");
            return "taobao";
        }
        // 其次跳转至支付宝 查询渠道记为aliPay
        else if (ExpressIntentUtils.tryOpenAlipayDetail(context,
                expressEntry.getCompanyCode(),
                expressEntry.getOrderNumber())) {
            expressEntry.setQueryChannel("aliPay");

            requestServer(context, expressEntry);

            Logger.info(TAG,"gotoExpressDetailPage: open item with Alipay App");
            return "alipay";
        }
        // 快递100的单子打开本地详情页，查询渠道记为kuaiDi100
        else if(isKuaidi100){
            expressEntry.setQueryChannel("kuaiDi100");
            if(openPageMode == 1) {
                ExpressIntentUtils.gotoLocalDetailPage(view, expressEntry);
            }
            else{
                ExpressIntentUtils.gotoLocalDetailPage(context, localExpressDetailIntent);
            }

            Logger.info(TAG,"gotoExpressDetailPage: open item with local activity");
            return "native";
        }
        // 跳转至H5，查询渠道记为caiNiaoH5
        else {
            expressEntry.setQueryChannel("caiNiaoH5");

            // The report is sent before the page is tried.
            requestServer(context, expressEntry);

            // The label "h5" is returned whatever this call reports.
            ExpressIntentUtils.tryOpenH5Detail(context,
                    expressEntry.getOrderNumber(),
                    expressEntry.getCompanyCode(),
                    expressEntry.getSecretKey());

            Logger.info(TAG,"gotoExpressDetailPage: open item with H5");
            return "h5";
        }
    }

    /**
     * 向服务端发送查询详情页打开渠道信息
     * @param expressEntry 需要支持携带QueryChannel值
     */
    public static void requestQueryExpressDetail(Context context,
                                                 ExpressEntry expressEntry,
                                                 String channel){
        // Mutates the caller's entry, so the new channel stays on it after the call.
        expressEntry.setQueryChannel(channel);
        requestServer(context, expressEntry);
    }

    /**
     * 通过快递信息，向服务端发送查询详情页打开渠道信息
     */
    public static void requestServer(@NonNull Context context, ExpressEntry expressEntry){
        // 来源为2时保留，其余一律记为1
        String cid = null;
        if(expressEntry != null){
            cid = expressEntry.getSource();
        }
        // Only a source of exactly "2" is kept. Null, empty or any other value becomes "1", e.g.
        // "3" gives "1". A null entry also gives "1" and is passed on as null.
        if(TextUtils.isEmpty(cid) || !TextUtils.equals(cid, String.valueOf(2))){
            cid = String.valueOf(1);
        }
        // Reports the entry with the derived cid; the two null arguments are left for
        // ExpressRepository to handle.
        ExpressRepository.getInstance(context).requestExpressSingle(expressEntry,
                null, cid, null);
    }

    /**
     * 判断是否需要跳转本地详情页，米果、米商城快递或京东快递
     * @param expressEntry 快递信息
     * @return 是否需要打开本地详情页
     */
    public static boolean isOpenLocalDetailPage(ExpressEntry expressEntry) {
        if(expressEntry == null) return false;
        String cc = expressEntry.getCompanyCode();
        String provider = expressEntry.getProvider();
        // A case-sensitive match on either field; null provider or company code simply counts as
        // no match.
        return "Miguo".equals(provider) || "MiMall".equals(provider)
                || ("JDKD".equals(cc));
    }

    /**
     * 打开快递详情页
     * @param context context
     * @param expressEntry 快递信息
     * @return 打开快递详情页的app名称
     */
    @Nullable
    public static String openWithServerUri(@NonNull Context context, @NonNull ExpressEntry expressEntry){
        List<ExpressInfo.PriorityUri> uris = expressEntry.getUris();
        // Collections.sort orders the list from getUris by ExpressInfo.PriorityUri's natural order. The
        // first uri that opens wins, so that order decides which app is tried first. getUris must
        // not be null here; the caller checks that it is non-empty first.
        Collections.sort(uris);

        for (ExpressInfo.PriorityUri uri : uris) {
            // The first link whose app is installed and starts ends the loop. It triggers one
            // server report, and the label is app + "_" + usage, e.g. app "a" and usage "b" give
            // "a_b". If no link opens, the result is null.
            if (tryOpenExpressDetail(context, uri.getApp(), Uri.parse(uri.getLink()))){
                requestServer(context, expressEntry);
                return uri.getApp() + "_" + uri.getUsage();
            }
        }
        return null;
    }

    /**
     * @Description 唤起 支付宝快递页面
     * @param companyCode 快递公司代码
     * @param orderCode 快递单号
     * @return 是否成功唤醒
     **/
    public static boolean tryOpenAlipayDetail(Context context, String companyCode, String orderCode) {
        // An empty Builder is used only to get an encoded query string, e.g. company "C1" and
        // number "123" give "from=xiaomi&showcard=true&insertPackage=true&cpCode=C1&mailNo=123".
        String finalUrl = new Uri.Builder()
                .appendQueryParameter(URI_QUERY_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_SHOW_CARD, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_INSERT_PACKAGE, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_CP_CODE, companyCode)
                .appendQueryParameter(URI_QUERY_MAIL_NO, orderCode)
                .build().getQuery();
        Uri uri = Uri.parse(URI_ALIPAY_DETAIL);
        // That whole string becomes one value of the query parameter, so its = and & are
        // percent-encoded a second time inside the final link.
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_QUERY, finalUrl)
                .build();
        // Logs the base constant, not the built uri, so order numbers do not appear at info level.
        Logger.info(TAG,"tryOpenAlipayDetail: " + URI_ALIPAY_DETAIL);
        return tryOpenExpressDetail(context,
                "com.eg.android.AlipayGphone",
                uri);
    }

    /**
     * @Description 唤起度菜鸟快递页面
     * @return 是否成功唤醒
     **/
    public static boolean tryOpenCainiaoDetail(Context context, String companyCode, String orderNumber) {
        // The company code and order number go straight onto the deep link as comefrom, mailNo and
        // cpCode parameters, with no nested encoding.
        Uri uri = Uri.parse(URI_CAINIAO_DETAIL);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_COME_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_MAIL_NO, orderNumber)
                .appendQueryParameter(URI_QUERY_CP_CODE, companyCode)
                .build();
        Logger.info(TAG,"tryOpenCainiaoDetail: " + URI_CAINIAO_DETAIL);
        return tryOpenExpressDetail(context,
                "com.cainiao.wireless",
                uri);
    }

    /**
     * @Description 唤起度淘宝快递页面
     * @return 是否成功唤醒
     **/
    public static boolean tryOpenTaobaoDetail(Context context, String companyCode, String orderNumber) {
        // The same encoded query string as in tryOpenAlipayDetail is built here.
        String finalUrl = new Uri.Builder()
                .appendQueryParameter(URI_QUERY_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_SHOW_CARD, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_INSERT_PACKAGE, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_CP_CODE, companyCode)
                .appendQueryParameter(URI_QUERY_MAIL_NO, orderNumber)
                .build().getQuery();

        // The web link carries the parameters twice: once directly and once nested inside its
        // query parameter.
        String h5Url = Uri.parse(URI_TAOBAO_H5).buildUpon()
                .appendQueryParameter(URI_QUERY_FROM, QUERY_VALUE_FROM)
                .appendQueryParameter(URI_QUERY_SHOW_CARD, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_INSERT_PACKAGE, String.valueOf(true))
                .appendQueryParameter(URI_QUERY_CP_CODE, companyCode)
                .appendQueryParameter(URI_QUERY_MAIL_NO, orderNumber)
                .appendQueryParameter(URI_QUERY_QUERY, finalUrl)
                .toString();

        // The full web link is encoded again as the h5Url value, so the nested query ends up
        // encoded three levels deep in the final uri.
        Uri uri = Uri.parse(URI_TAOBAO_DETAIL);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_URL, h5Url)
                .build();
        Logger.info(TAG,"tryOpenTaobaoDetail: " + URI_TAOBAO_DETAIL);
        // The full uri, with the order number, is logged only at debug level.
        Logger.debug(TAG,"tryOpenTaobaoDetail: " + uri);
        return tryOpenExpressDetail(context,
                "com.taobao.taobao",
                uri);
    }

    /**
     * 通过新版淘宝H5链接唤起淘宝快递页面
     * @return 是否成功唤醒
     */
    public static boolean tryOpenTaobaoDetailNew(Context context, String orderNumber) {
        // Only mailNo is added here. The constant has no scheme, so h5Url is that path followed by
        // "?mailNo=" and the number.
        String h5Url = Uri.parse(URI_TAOBAO_H5_NEW).buildUpon()
                .appendQueryParameter(URI_QUERY_MAIL_NO, orderNumber)
                .toString();

        Uri uri = Uri.parse(URI_TAOBAO_DETAIL_NEW);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_URL, h5Url)
                .build();
        Logger.info(TAG,"tryOpenTaobaoDetailNew: " + URI_TAOBAO_DETAIL_NEW);
        Logger.debug(TAG,"tryOpenTaobaoDetailNew: " + uri);
        return tryOpenExpressDetail(context,
                "com.taobao.taobao",
                uri);
    }

    /**
     * 在本应用内打开菜鸟H5快递详情页
     * @return 是否成功打开
     */
    public static boolean tryOpenH5Detail(Context context,
                                           String orderNumber,
                                           String companyCode,
                                           String secretKey) {
        // The number, company code and secret key go in as plain query parameters; the secret key
        // is part of the link that gets started.
        Uri uri = Uri.parse(URI_CAINIAO_H5);
        uri = uri.buildUpon()
                .appendQueryParameter(URI_QUERY_MAIL_NO, orderNumber)
                .appendQueryParameter(URI_QUERY_CP_CODE, companyCode)
                .appendQueryParameter(URI_SECRET_KEY, secretKey)
                .appendQueryParameter(URI_QUERY_FROM, "XIAOMI")
                .build();
        Logger.info(TAG,"tryOpenH5Detail: " + URI_CAINIAO_H5);
        // Targets this app's own package, so the installed check normally passes and the page
        // opens in-app.
        return tryOpenExpressDetail(context,
                "com.miui.personalassistant",
                uri);
    }

    /**
     * 目标应用已安装时，以uri打开其快递详情页
     * @return 是否成功打开
     */
    public static boolean tryOpenExpressDetail(Context context, String packageName, Uri uri) {
        // Returns false without building an intent when the package is missing, which lets
        // gotoExpressDetailPage move on to its next choice.
        if (CommonUtils.isPackageInstalled(context, packageName)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // SINGLE_TOP together with CLEAR_TASK sets how the detail activity is placed in
                // its task when it starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                return IntentUtils2.startActivityWithFlags(context, intent, 0);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

}
