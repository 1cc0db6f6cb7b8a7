/*
 * Rebuilds each outgoing request through a helper that holds only that request. The helper adds a
 * login cookie when the Need-Login header reads true, and a JSON Content-Type header for POST. For
 * any other method it also rewrites the URL. The query is first extended with version and two
 * hashed device identifiers, then AES-encrypted and base64-encoded through CoderUtils. The URL is
 * rebuilt with just three parameters: appkey, a signature over the encrypted text, and that text
 * itself. POST URLs and bodies pass on unchanged.
 */
package com.miui.personalassistant.http.interceptor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CoderUtils;
import com.miui.personalassistant.util.URLUtils;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.XiaomiAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {
    private static final String TAG = "CommonInterceptor";

    private static final String HEADER_LOGIN = "Need-Login";
    private static final String PARAM_APP_KEY = "appkey";
    private static final String PARAM_SIGN = "sign";
    private static final String PARAM_ENCRYPT = "_encparam";

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String DECODE_KEY = "YOUR_AES_KEY";

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // A new helper is built on every call, so no request state is kept between calls.
        RequestInterceptor requestInterceptor = new RequestInterceptor(request);
        request = requestInterceptor.newRequest();

        return chain.proceed(request);
    }

    @NonNull
    private String encryptData(String data) {
        String enData = CoderUtils.base64AesEncode(data, DECODE_KEY);
        // A failed encryption becomes an empty string, so the signature and _encparam are then
        // both built from an empty value.
        return enData == null ? "" : enData;
    }

    private class RequestInterceptor {
        private Request mRequest;

        RequestInterceptor(@NonNull Request request) {
            mRequest = request;
        }

        /**
         * Both steps read the untouched mRequest, not the builder, so their order does not change
         * what each one sees.
         */
        private Request newRequest() {
            Request.Builder builder = mRequest.newBuilder();
            buildHeaders(builder);
            buildNewUrl(builder);
            return builder.build();
        }

        private void buildHeaders(Request.Builder builder) {
            // parseBoolean ignores case and returns false for a missing header, so only a value
            // like true or TRUE adds the cookie.
            if (Boolean.parseBoolean(mRequest.header(HEADER_LOGIN))) {
                String request = XiaomiAccount.getLoginCookies(Application.getAppContext());
                if (request != null) {
                    // addHeader appends, so an existing Cookie header on the request is kept
                    // alongside this one.
                    builder.addHeader("Cookie", request);
                }
            }

            if ("POST".equals(mRequest.method())) {
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
            }
        }

        private void buildNewUrl(Request.Builder builder) {
            // POST requests keep their original URL and get no common parameters or signature.
            if ("POST".equals(mRequest.method())) return;

            HttpUrl httpUrl = addCommonParams(mRequest.url());

            // The query is never null here because addCommonParams always adds three parameters.
            String query = httpUrl.query();
            String encryptQuery = encryptData(query);
            Map<String, String> params = new HashMap<>();
            params.put(PARAM_APP_KEY, APP_KEY);
            params.put(PARAM_SIGN, generateSign(encryptQuery));
            params.put(PARAM_ENCRYPT, encryptQuery);

            // HttpUrl.newBuilder(String) returns null when the link cannot be resolved. The
            // request then keeps its original URL with no common parameters.
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder(URLUtils.getUrlWithoutParameters(httpUrl.toString()));

            if (urlBuilder == null) {
                PALog.w(TAG, "getQueryParameters: urlBuilder is null!");
                return;
            }

            // HashMap iteration order is unspecified, so the three parameters may appear in any
            // order in the final URL.
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(urlBuilder.build());
        }

        private HttpUrl addCommonParams(@NonNull HttpUrl httpUrl) {
            Context context = Application.getAppContext();
            int version = Util.getVersionCode(context);
            String imeiSha1 = Util.getSHAImei(context);
            String imeiMd5 = Util.getMD5Imei(context);

            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            urlBuilder.addQueryParameter("version", String.valueOf(version))
                    .addQueryParameter("imeiSha1", imeiSha1)
                    .addQueryParameter("imeiMd5", imeiMd5);

            return urlBuilder.build();
        }

        private String generateSign(@NonNull String encryptData) {
            // The signed text is the app key, the literal _encparam, the encrypted query and the
            // secret, joined in that order. Locale.US keeps the uppercasing independent of the
            // device locale, so a digest like ab12 becomes AB12.
            String value = APP_KEY + PARAM_ENCRYPT + encryptData + APP_SECRET;
            return CoderUtils.encodeSHA(value).toUpperCase(Locale.US);
        }
    }
}
