/*
 * Builds deep links that open a tracking entry in one of three apps and launches them. Each
 * subclass supplies a package name, a link built from the entry's company code and order number,
 * and a channel label, and the base class turns these into an ACTION_VIEW intent. route checks
 * that the package is installed before starting anything, while canRoute only asks whether some
 * activity can handle the link. After a successful start the shared entry's query channel is set
 * to the subclass label and the click is reported through ExpressRepository, so routing changes
 * the entry as a side effect.
 */
package com.miui.personalassistant.service.express.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.PackageUtils2;

abstract class ThirdPartyRouter {
    /**
     * Query parameter names shared by the subclasses; KEY_QUERY carries a whole nested query
     * string, and KEY_COME_FROM takes the place of KEY_FROM only in CainiaoRouter.
     */
    public static final String KEY_FROM = "from";
    public static final String KEY_SHOW_CARD = "showcard";
    public static final String KEY_INSERT_PACKAGE = "insertPackage";
    public static final String KEY_CP_CODE = "cpCode";
    public static final String KEY_MAIL_NO = "mailNo";
    public static final String KEY_QUERY = "query";
    public static final String KEY_COME_FROM = "comefrom";

    /**
     * Used only by TaobaoRouter, whose link carries a complete web address as this single encoded
     * parameter.
     */
    public static final String KEY_H5_URL = "h5Url";

    //ali pay
    //跳转到支付宝物流详情需要提供的参数
    public static final String URI_ALIPAY =
            "alipays://platformapi/startapp?appId=ALIPAY_APP_ID";

    //taobao
    public static final String QUERY_VALUE_FROM = "xiaomi";
    public static final String URI_TAOBAO = "tbopen://m.taobao.com/tbopen/index.html?action" +
            "=ali.open.nav&module=h5";
    /**
     * Web address that TaobaoRouter fills with the tracking parameters and then nests inside
     * URI_TAOBAO under KEY_H5_URL.
     */
    public static final String URI_WEB =
            "https://m.duanqu.com?_wml_code=WML_CODE&_ariver_appid=ARIVER_APP_ID";
    //caiNiao
    public static final String URI_CAINIAO = "cainiao://startapp/logistic";
    private static final String TAG = "ThirdPartyRouter";
    /**
     * The entry that canRoute and route build their links from; gotoThirdParty writes its query
     * channel and reports it.
     */
    private final ExpressEntry entry;

    public ThirdPartyRouter(ExpressEntry entry) {
        this.entry = entry;
    }

    /**
     * Subclass hooks: the package route checks for installation, the deep link to open, and the
     * label stored as the entry's query channel after a successful launch.
     */
    public abstract String thirdPartyPackage();
    public abstract Uri thirdPartyUri(ExpressEntry entry);
    public abstract String thirdPartyChannel();

    /**
     * Asks only whether some installed activity can handle the link, without looking at
     * thirdPartyPackage, so it can answer true where route answers false because that package is
     * absent.
     */
    public boolean canRoute(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(thirdPartyUri(entry));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return IntentUtils2.canIntentBeResolved(context, intent);
    }

    /**
     * Starts the given link with NEW_TASK and CLEAR_TASK; the channel is recorded and the click
     * reported only when IntentUtils2 says the start succeeded, so a failed launch leaves the
     * entry as it was.
     */
    public boolean gotoThirdParty(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        boolean result = IntentUtils2.startActivityWithFlags(context, intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (result) {
            // Set before the report so the entry handed to notifyServerExpressClicked already
            // carries this router's label.
            entry.setQueryChannel(thirdPartyChannel());
            ExpressRepository.notifyServerExpressClicked(context, entry);
        }
        return result;
    }

    /**
     * The link is built even when the package is missing, but && short-circuits, so gotoThirdParty
     * and its click report run only for an installed package.
     */
    public boolean route(Context context) {
        String packageName = thirdPartyPackage();
        Uri uri = thirdPartyUri(entry);
        return PackageUtils2.isInstalled(context, packageName) && gotoThirdParty(context, uri);
    }

    /**
     * Packs all tracking parameters into one KEY_QUERY value on URI_ALIPAY.
     */
    public static class AlipayRouter extends ThirdPartyRouter {
        public AlipayRouter(ExpressEntry entry) {
            super(entry);
        }

        @Override
        public String thirdPartyPackage() {
            return "com.eg.android.AlipayGphone";
        }

        @Override
        public Uri thirdPartyUri(ExpressEntry entry) {
            // A bare builder serves only to produce a query string; for company code C1 and number
            // 123 it yields the from, showcard and insertPackage pairs followed by
            // cpCode=C1&mailNo=123.
            String queryParam
                    = new Uri.Builder()
                    .appendQueryParameter(KEY_FROM, QUERY_VALUE_FROM)
                    .appendQueryParameter(KEY_SHOW_CARD, String.valueOf(true))
                    .appendQueryParameter(KEY_INSERT_PACKAGE, String.valueOf(true))
                    .appendQueryParameter(KEY_CP_CODE, entry.getCompanyCode())
                    .appendQueryParameter(KEY_MAIL_NO, entry.getOrderNumber())
                    .build()
                    .getQuery();

            // appendQueryParameter percent-encodes the nested string, so its = and & become %3D
            // and %26 and the target receives it as one value.
            return Uri.parse(URI_ALIPAY)
                    .buildUpon()
                    .appendQueryParameter(KEY_QUERY, queryParam)
                    .build();
        }

        @Override
        public String thirdPartyChannel() {
            return "aliPay";
        }
    }

    public static class TaobaoRouter extends ThirdPartyRouter {
        public TaobaoRouter(ExpressEntry entry) {
            super(entry);
        }

        @Override
        public String thirdPartyPackage() {
            return "com.taobao.taobao";
        }

        @Override
        public Uri thirdPartyUri(ExpressEntry entry) {
            String queryParam = new Uri.Builder()
                    .appendQueryParameter(KEY_FROM, QUERY_VALUE_FROM)
                    .appendQueryParameter(KEY_SHOW_CARD, String.valueOf(true))
                    .appendQueryParameter(KEY_INSERT_PACKAGE, String.valueOf(true))
                    .appendQueryParameter(KEY_CP_CODE, entry.getCompanyCode())
                    .appendQueryParameter(KEY_MAIL_NO, entry.getOrderNumber())
                    .build()
                    .getQuery();
            // The parameters appear twice in the web address: once one by one, and once packed
            // together under KEY_QUERY.
            String h5Url = Uri.parse(URI_WEB).buildUpon()
                    .appendQueryParameter(KEY_FROM, QUERY_VALUE_FROM)
                    .appendQueryParameter(KEY_SHOW_CARD, String.valueOf(true))
                    .appendQueryParameter(KEY_INSERT_PACKAGE, String.valueOf(true))
                    .appendQueryParameter(KEY_CP_CODE, entry.getCompanyCode())
                    .appendQueryParameter(KEY_MAIL_NO, entry.getOrderNumber())
                    .appendQueryParameter(KEY_QUERY, queryParam)
                    .toString();

            // The whole web address is encoded into KEY_H5_URL, giving three levels: the link, the
            // web address inside it, and the packed query string inside that.
            return Uri.parse(URI_TAOBAO)
                    .buildUpon()
                    .appendQueryParameter(KEY_H5_URL, h5Url)
                    .build();
        }

        @Override
        public String thirdPartyChannel() {
            return "taoBao";
        }
    }

    public static class CainiaoRouter extends ThirdPartyRouter {
        public CainiaoRouter(ExpressEntry entry) {
            super(entry);
        }

        @Override
        public String thirdPartyPackage() {
            return "com.cainiao.wireless";
        }

        @Override
        public Uri thirdPartyUri(ExpressEntry entry) {
            // Unlike the other routers, the parameters go straight onto the link with no nesting,
            // and the source goes under KEY_COME_FROM.
            return Uri.parse(URI_CAINIAO)
                    .buildUpon()
                    .appendQueryParameter(KEY_COME_FROM, QUERY_VALUE_FROM)
                    .appendQueryParameter(KEY_MAIL_NO,entry.getOrderNumber())
                    .appendQueryParameter(KEY_CP_CODE,entry.getCompanyCode())
                    .build();
        }

        @Override
        public String thirdPartyChannel() {
            return "caiNiao";
        }
    }

}
