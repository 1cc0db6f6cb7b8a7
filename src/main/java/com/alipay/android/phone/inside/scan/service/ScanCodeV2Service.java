/*
 * Asks a remote routing service what to do with a scanned code and returns the answer as a JSON
 * string. startForResult reads "codeType" and "code" from the input Bundle, and buildReq wraps
 * them with product, client, scene and last-known location data. An RPC stub from RpcManager sends
 * the request, and toJSONString flattens the response into the "result" entry of a new Bundle. The
 * two start overloads do nothing, so only startForResult produces output, and no state is kept
 * between calls.
 */
package com.alipay.android.phone.inside.scan.service;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.code.ConsultRouteService;
import com.alipay.android.phone.inside.commonbiz.info.ChannelUtils;
import com.alipay.android.phone.inside.commonbiz.info.LocationProvider;
import com.alipay.android.phone.inside.commonbiz.info.model.LocationInfo;
import com.alipay.android.phone.inside.rpc.RpcManager;
import com.alipay.android.phone.inside.framework.service.ServiceCallback;
import com.alipay.android.phone.inside.framework.service.Service2;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.scan.rpc.req.ConsultRoutePbReqPB;
import com.alipay.android.phone.inside.scan.rpc.req.MapStringString;
import com.alipay.android.phone.inside.scan.rpc.res.ConsultRoutePbResPB;
import com.alipay.mobile.common.info.ClientInfo;
import com.alipay.mobile.common.info.ProductInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫码路由咨询服务，返回路由结果JSON
 */
public class ScanCodeV2Service implements Service2<Bundle, Bundle> {

    private static final String scene = "alipay-inside-sdk";
    /**
     * Computed once at class load, e.g. brand "X", model "Y" and release "10" give "X|Y|10", and
     * sent unchanged with every request.
     */
    private static final String sceneChannelId = Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;

    @Override
    public void start(Bundle param) throws Exception {

    }

    @Override
    public void start(ServiceCallback<Bundle> callback, Bundle param) throws Exception {

    }

    @Override
    public Bundle startForResult(Bundle param) throws Exception {
        // A null "codeType" throws NullPointerException inside buildReq, because it lower-cases
        // the type before anything else is built.
        ConsultRoutePbReqPB consultRoutePbReqPB = buildReq(param.getString("codeType"), param.getString("code"));
        // A new stub is created on every call, and any RPC failure propagates out because the
        // method declares throws Exception.
        ConsultRouteService consultRouteService = RpcManager.getInstance().getFactory().create(ConsultRouteService.class);
        ConsultRoutePbResPB consultRoutePbResPB = consultRouteService.consultRoute(consultRoutePbReqPB);
        return analysisRes(consultRoutePbResPB);
    }

    private Bundle analysisRes(ConsultRoutePbResPB consultRoutePbResPB) {
        Bundle bundle = new Bundle();
        // The "result" value is never null: a null response becomes the empty object string "{}".
        bundle.putString("result", toJSONString(consultRoutePbResPB));
        return bundle;
    }

    private String toJSONString(ConsultRoutePbResPB consultRoutePbResPB) {
        JSONObject jsonObject = new JSONObject();
        if (consultRoutePbResPB == null) {
            return jsonObject.toString();
        }
        // If any put or the array parse throws, the error is only logged and the fields added
        // before it stay, so callers can receive a partial object.
        try {
            jsonObject.put("success", consultRoutePbResPB.success);
            jsonObject.put("resultCode", consultRoutePbResPB.resultCode);
            jsonObject.put("memo", consultRoutePbResPB.memo);
            jsonObject.put("routeHasRisk", consultRoutePbResPB.routeHasRisk);
            jsonObject.put("routeSupport", consultRoutePbResPB.routeSupport);
            if (consultRoutePbResPB.supportParams != null) {
                jsonObject.put("supportParams", consultRoutePbResPB.supportParams.toJSONObject());
            }
            // recommendChannels arrives as JSON array text and is parsed so it nests as a real
            // array rather than a quoted string; a null or empty value omits the key.
            if (!TextUtils.isEmpty(consultRoutePbResPB.recommendChannels)) {
                JSONArray jsonArray = new JSONArray(consultRoutePbResPB.recommendChannels);
                jsonObject.put("recommendChannels", jsonArray);
            }
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().a("scan", "ParseRouteResEx", e);
        }
        return jsonObject.toString();
    }

    private ConsultRoutePbReqPB buildReq(String scanType, String code) {
        ConsultRoutePbReqPB consultRoutePbReqPB = new ConsultRoutePbReqPB();
        // The comparison ignores case, and every type other than "qrcode" is treated as a bar
        // code.
        boolean isQrCode = TextUtils.equals(scanType.toLowerCase(), "qrcode");
        consultRoutePbReqPB.paiType = scanType;

        MapStringString decodeData = new MapStringString();
        decodeData.put("code", code);
        consultRoutePbReqPB.decodeData = decodeData;

        MapStringString productContext = new MapStringString();
        ProductInfo productInfo = ProductInfo.getInstance();
        ClientInfo clientInfo = ClientInfo.getInstance();
        productContext.put("productId", productInfo.getProductId());
        productContext.put("productVersion", productInfo.getProductVersion());
        // For a QR code with channel "abc" this yields "codecQrCode_alipay-inside-sdk_abc".
        productContext.put("productChannel", (isQrCode ? "codecQrCode" : "codecBarCode") + "_" + scene + "_" + ChannelUtils.getChannel());
        productContext.put("clientId", clientInfo.getClientId());
        consultRoutePbReqPB.productContext = productContext;

        MapStringString extData = new MapStringString();
        extData.put("scene", scene);
        extData.put("sceneChannelId", sceneChannelId);
        LocationInfo locationInfo = LocationProvider.getLastLocation();
        // With no last location the "lbsInfo" entry is omitted entirely.
        if (locationInfo != null) {
            JSONObject lbs = new JSONObject();
            try {
                lbs.put("accuracy", locationInfo.getAccuracy());
                lbs.put("altitude", locationInfo.getAltitude());
                lbs.put("latitude", locationInfo.getLatitude());
                lbs.put("longitude", locationInfo.getLongitude());
                lbs.put("time", locationInfo.getTime());
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().c("inside", e);
            }
            extData.put("lbsInfo", lbs.toString());
        }
        consultRoutePbReqPB.extData = extData;
        return consultRoutePbReqPB;
    }
}
