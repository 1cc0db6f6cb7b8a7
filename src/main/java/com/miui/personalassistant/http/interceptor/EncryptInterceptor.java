/*
 * When isEncrypted is on, encrypts each request body and decrypts the data field of each
 * successful response. Both directions use AES plus base64 through CoderUtils, keyed by a channel
 * key from NetworkConfigRegistry or else DECODE_KEY. Decrypted data goes back into the response
 * JSON as an array, object or string, chosen by its enclosing brackets. The server's code is
 * written into the NetworkTrackEvent passed to the constructor. A response that is not successful,
 * has no body, or fails to parse or decrypt is returned unchanged.
 */
package com.miui.personalassistant.http.interceptor;

import androidx.annotation.NonNull;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.http.NetworkTrackEvent;
import com.miui.personalassistant.network.util.NetworkConfigRegistry;
import com.miui.personalassistant.request.core.ResultType;
import com.miui.personalassistant.util.CoderUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncryptInterceptor implements Interceptor {
    private static final String TAG = "EncryptInterceptor";

    private static final String DECODE_KEY = "YOUR_AES_KEY";

    private static final String JSON_ARRAY_PREFIX = "[";
    private static final String JSON_ARRAY_SUFFIX = "]";

    private static final String JSON_OBJECT_PREFIX = "{";
    private static final String JSON_OBJECT_SUFFIX = "}";

    /**
     * On by default, so the one-argument constructor always encrypts and decrypts.
     */
    private boolean isEncrypted = true;
    private NetworkTrackEvent mTrackEvent;

    public EncryptInterceptor(@NonNull NetworkTrackEvent trackEvent) {
        this.mTrackEvent = trackEvent;
    }

    public EncryptInterceptor(boolean isEncrypt, @NonNull NetworkTrackEvent trackEvent) {
        isEncrypted = isEncrypt;
        mTrackEvent =  trackEvent;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (isEncrypted) {
            request = encryptRequest(request);
        }

        // The flag is read once before and once after proceed, so calling setEncrypted during a
        // request can change only one of the two steps.
        Response response = chain.proceed(request);

        if (isEncrypted) {
            response = decryptResponse(response);
        }

        return response;
    }

    private Request encryptRequest(@NonNull Request request) throws IOException {
        Request.Builder builder = request.newBuilder();
        RequestBody body = request.body();
        // Requests without a body, such as GET, are returned as they are.
        if (body == null) return request;

        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // The charset comes from the Content-Type charset parameter, falling back to the platform
        // default.
        Charset charset = Charset.defaultCharset();
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String srcContent = buffer.readString(charset);
        String encryptedContent = encrypt(srcContent);

        // A failed encryption gives an empty string, so the request is then sent with an empty
        // body under the same content type.
        RequestBody requestBody = RequestBody.create(contentType, encryptedContent);
        // Any request with a body keeps its original method and content type.
        builder.method(request.method(), requestBody);
        request = builder.build();

        return request;
    }

    private Response decryptResponse(@NonNull Response response) {

        // Non-2xx responses come back with their body unread.
        if (!response.isSuccessful()) return response;

        ResponseBody body = response.body();
        String newBodyString = null;
        if (body != null) {
            MediaType contentType = body.contentType();
            try {
                BufferedSource source = body.source();
                // Requesting Long.MAX_VALUE loads the whole body into the source buffer. Reading a
                // clone then leaves that buffer intact, so the original body stays readable if
                // decryption fails and the response is kept.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = Charset.defaultCharset();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }
                String bodyString = buffer.clone().readString(charset);

                newBodyString = decryptBody(bodyString);
            } catch (Exception e) {
                // Any parse or decrypt failure is only logged; newBodyString stays null and the
                // original response is returned.
                PALog.e(TAG, "decryptResponse: ", e);
            }
            if (newBodyString != null) {
                ResponseBody newBody = ResponseBody.create(contentType, newBodyString);
                response = response.newBuilder()
                        .body(newBody)
                        .build();
            }
        }
        return response;
    }

    private String decryptBody(@NonNull String bodyString) throws JSONException {
        JSONObject responseObj = new JSONObject(bodyString);
        // When data is absent, optString yields an empty string rather than throwing.
        String dataStr = responseObj.optString("data");

        // A failed decrypt of non-empty, non-null data throws, so the original response is kept.
        String deStr = CoderUtils.base64AesDecode(dataStr, key());
        if (deStr == null && !dataStr.isEmpty() && !responseObj.isNull("data")) throw new JSONException("data could not be decrypted");
        // A null result that was not rejected above becomes an empty string, and the body is still
        // rewritten with data set to that string.
        dataStr = deStr == null ? "" : deStr;

        // Convert the type of data field according to its enclosing brackets
        if (dataStr.startsWith(JSON_ARRAY_PREFIX) && dataStr.endsWith(JSON_ARRAY_SUFFIX)) {
            // For example, decrypted text [1,2] is stored as a real array, giving "data":[1,2]
            // rather than "data":"[1,2]". Text like [abc] passes the bracket test but fails to
            // parse, so the original response is kept.
            JSONArray dataObj = new JSONArray(dataStr);
            responseObj.put("data", dataObj);
        } else if (dataStr.startsWith(JSON_OBJECT_PREFIX) && dataStr.endsWith(JSON_OBJECT_SUFFIX)) {
            JSONObject dataObj = new JSONObject(dataStr);
            responseObj.put("data", dataObj);
        } else {
            responseObj.put("data", dataStr);
        }

        // Tracking happens only after a decrypt and rewrite that succeeded, so failed bodies
        // record no server code.
        trackBodyEvent(responseObj);
        return responseObj.toString();
    }

    private void trackBodyEvent(JSONObject responseObj) {
        if (responseObj == null) return;

        // A missing or non-numeric code is recorded as -1. Only 0 sets RESULT_OK; any other code
        // leaves the result type unchanged.
        int code = responseObj.optInt("code", -1);
        mTrackEvent.setServerCode(code);

        // Set result type success also according to code
        if (code == 0) {
            mTrackEvent.setResultType(ResultType.RESULT_OK);
        }
    }

    /** The key the debug setting NetworkConfigRegistry.CHANNEL_KEY_SETTING holds, else DECODE_KEY. */
    private static String key() {
        // The key is looked up on every call, so a change to the debug setting applies to the next
        // request.
        String key = NetworkConfigRegistry.channelKey(PAApplication.instance);
        return key == null ? DECODE_KEY : key;
    }

    @NonNull
    private String decrypt(String cipherText) {
        String deStr = CoderUtils.base64AesDecode(cipherText, key());
        return deStr == null ? "" : deStr;
    }

    @NonNull
    private String encrypt(String plainText) {
        // A failed encryption yields an empty string instead of null.
        String enStr = CoderUtils.base64AesEncode(plainText, key());
        return enStr == null ? "" : enStr;
    }

}
